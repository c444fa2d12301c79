package com.bratetix.nimbus.ccloud

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Data class: equality compares all three strings, and each one is parcelled.
 */
@Parcelize
data class Endpoint(
    val requuid: String,
    val service: String,
    val version: String
) : Parcelable

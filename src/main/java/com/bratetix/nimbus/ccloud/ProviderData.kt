package com.bratetix.nimbus.ccloud

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Only password has no default, so callers must pass it, even as null.
 */
@Parcelize
data class ProviderData(
	val id : String? = null,
	val email : String? = null,
	val password : String?
) : Parcelable

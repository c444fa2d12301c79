package com.bratetix.nimbus.ccloud

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * All fields are nullable with null defaults, so Login() builds an empty instance.
 */
@Parcelize
data class Login(
    var provider: String? = null,
    var providerData: ProviderData? = null,
    var uuid: String? = null,
    var secret: String? = null,
    var token: String? = null
) : Parcelable

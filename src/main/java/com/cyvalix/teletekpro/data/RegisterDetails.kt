/*
 * Carries registration input as mutable, Serializable string fields that all default to empty.
 */
package com.cyvalix.teletekpro.data

import java.io.Serializable

data class RegisterDetails(
        var email: String = "",
        var password: String = "",
        var role: String = "",
        var roleCode: String = "",
        var countryName: String = "",
        var countryCode: String = ""
) : Serializable

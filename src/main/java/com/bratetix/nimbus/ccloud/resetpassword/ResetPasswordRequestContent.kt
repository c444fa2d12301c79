/*
 * Content of a password-reset request: the version, login and endpoint that the base class
 * requires, plus a body carrying the email.
 */
package com.bratetix.nimbus.ccloud.resetpassword

import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResetPasswordRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: ResetPasswordBody
) : CcapiRequestContent()

/*
 * Holds a register-device response's content: the version, login, endpoint and error fields that
 * the base class requires, plus a typed register-device body.
 */
package com.bratetix.nimbus.ccloud.registerdevice

import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login
import kotlinx.parcelize.Parcelize

@Parcelize
data class RegisterDeviceResponseContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    override val error: Error,
    val body: RegisterDeviceResponseBody
) : CcapiResponseContent()

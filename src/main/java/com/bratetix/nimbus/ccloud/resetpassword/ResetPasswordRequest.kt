/*
 * Wraps password-reset content as the ccapi property, fixing CcapiRequest's type parameter to that
 * content type.
 */
package com.bratetix.nimbus.ccloud.resetpassword

import com.bratetix.nimbus.ccloud.CcapiRequest
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResetPasswordRequest(
    override val ccapi: ResetPasswordRequestContent
) : CcapiRequest<ResetPasswordRequestContent>()

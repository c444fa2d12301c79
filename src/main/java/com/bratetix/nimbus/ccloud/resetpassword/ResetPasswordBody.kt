/*
 * Password-reset request body whose only field is the email address.
 */
package com.bratetix.nimbus.ccloud.resetpassword

import com.bratetix.nimbus.ccloud.Body
import kotlinx.parcelize.Parcelize

@Parcelize
data class ResetPasswordBody(val email: String) : Body()

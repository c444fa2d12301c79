/*
 * Response with a nullable device_error_code, parcelled by @Parcelize; its errorCode and
 * errorMessage getters return null.
 */
package com.bratetix.nimbus.ccloud.emailassignment

import com.bratetix.nimbus.ccloud.CloudResponse
import kotlinx.parcelize.Parcelize

@Parcelize
data class EmailAssignmentResponse(
    val device_error_code: Int?
) : CloudResponse {
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null
}

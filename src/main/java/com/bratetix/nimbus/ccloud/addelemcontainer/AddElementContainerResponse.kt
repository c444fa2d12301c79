/*
 * Parcelable cloud reply that gives the new container's uuid, its label and its parent container's
 * uuid.
 */
package com.bratetix.nimbus.ccloud.addelemcontainer

import com.bratetix.nimbus.ccloud.CloudResponse
import kotlinx.parcelize.Parcelize

@Parcelize
data class AddElementContainerResponse(
    val parentContainerUuid: String,
    val label: String,
    val uuid: String
) : CloudResponse {

    /**
     * Both error getters return null, so this response never reports an error.
     */
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null

}

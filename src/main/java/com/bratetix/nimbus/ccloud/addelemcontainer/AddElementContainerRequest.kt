/*
 * Parcelable request that carries an element's id32, type and label to the cloud.
 */
package com.bratetix.nimbus.ccloud.addelemcontainer

import com.bratetix.nimbus.ccloud.CloudRequest
import kotlinx.parcelize.Parcelize

@Parcelize
data class AddElementContainerRequest(
    val id32: String,
    val type: String,
    val label: String
) : CloudRequest

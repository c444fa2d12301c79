/*
 * Parcelable response whose ccapi payload is a GenericResponseContent.
 */
package com.bratetix.nimbus.ccloud

import kotlinx.parcelize.Parcelize

@Parcelize
data class GenericResponse(
    override val ccapi: GenericResponseContent
) : CcapiResponse<GenericResponseContent>()

/*
 * Field-less parcelable CloudResponse whose error message and error code always read as null.
 */
package com.bratetix.nimbus.ccloud

import kotlinx.parcelize.Parcelize

@Parcelize
class EmptyResponse : CloudResponse {
    override val errorMessage: String?
        get() = null

    override val errorCode: Int?
        get() = null
}

/*
 * Parcelable shape shared by cloud responses, exposing an optional error code and message.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcelable

interface CloudResponse : Parcelable {
    val errorCode: Int?
    val errorMessage: String?
}

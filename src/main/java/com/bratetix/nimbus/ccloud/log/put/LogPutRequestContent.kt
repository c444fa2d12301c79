/*
 * Carries a versioned log put request with its login, endpoint and typed LogPutRequestBody, and
 * writes them to a Parcel one after another. Each part writes itself, so createFromParcel must
 * read them in the same order: version, login, endpoint, body.
 */
package com.bratetix.nimbus.ccloud.log.put

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class LogPutRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: LogPutRequestBody
) : CcapiRequestContent() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(version)
        login.writeToParcel(dest, flags)
        endpoint.writeToParcel(dest, flags)
        body.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogPutRequestContent> {
        override fun createFromParcel(parcel: Parcel): LogPutRequestContent {
            // Kotlin evaluates arguments left to right, and that keeps these reads in the order
            // writeToParcel used. Reordering the arguments would misread the parcel.
            return LogPutRequestContent(
                parcel.readString()!!,
                Login.CREATOR.createFromParcel(parcel),
                Endpoint.CREATOR.createFromParcel(parcel),
                LogPutRequestBody.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<LogPutRequestContent?> {
            return arrayOfNulls(size)
        }
    }
}

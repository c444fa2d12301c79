/*
 * Carries the response fields and parcels them in the order version, login, endpoint, error, body,
 * with createFromParcel reading them back in that same order.
 */
package com.bratetix.nimbus.ccloud.rtk

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login

// Response data
data class RtkResponseContent(override val version: String,
                              override val login: Login,
                              override val endpoint: Endpoint,
                              override val error: Error,
                              val body: RtkResponseBody) : CcapiResponseContent() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        login.writeToParcel(parcel, flags)
        endpoint.writeToParcel(parcel, flags)
        error.writeToParcel(parcel, flags)
        // Unlike the request, the body is written inline with no class name, so the reader must
        // already know it is an RtkResponseBody.
        body.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RtkResponseContent> {
        override fun createFromParcel(parcel: Parcel): RtkResponseContent {
            // A null version string makes the !! throw before any later field is read.
            return RtkResponseContent(parcel.readString()!!,
                Login.CREATOR.createFromParcel(parcel),
                Endpoint.CREATOR.createFromParcel(parcel),
                Error.CREATOR.createFromParcel(parcel),
                RtkResponseBody.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<RtkResponseContent?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the parcelable request content: version, login, endpoint and a GscFdroidRequestBody, with
 * no error field unlike the response content. Fields are written and read in one fixed order, and
 * nested objects write their data inline.
 */
package com.bratetix.nimbus.ccloud.gscfdroid

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class GscFdroidRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: GscFdroidRequestBody,
) : CcapiRequestContent() {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The sequence version, login, endpoint, body must mirror createFromParcel. Adding a field to
     * one side only shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(version)
        login.writeToParcel(dest, flags)
        endpoint.writeToParcel(dest, flags)
        body.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<GscFdroidRequestContent> {
        override fun createFromParcel(parcel: Parcel): GscFdroidRequestContent {
            return GscFdroidRequestContent(
                parcel.readString()!!,
                Login.CREATOR.createFromParcel(parcel),
                Endpoint.CREATOR.createFromParcel(parcel),
                GscFdroidRequestBody.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<GscFdroidRequestContent?> {
            return arrayOfNulls(size)
        }
    }

}

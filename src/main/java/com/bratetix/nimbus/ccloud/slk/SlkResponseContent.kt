/*
 * Carries an Slk response's version, Login, Endpoint, Error and SlkResponseBody and moves them
 * through a Parcel. It uses the request content's layout with Error inserted between Endpoint and
 * body, and writeToParcel and createFromParcel must keep the same order.
 */
package com.bratetix.nimbus.ccloud.slk

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login

data class SlkResponseContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    override val error: Error,
    val body: SlkResponseBody
): CcapiResponseContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(version)
        login.writeToParcel(out, flags)
        endpoint.writeToParcel(out, flags)
        // Error sits before body in the stream, so createFromParcel must read it in the same slot.
        error.writeToParcel(out, flags)
        body.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<SlkResponseContent> {
        override fun createFromParcel(parcel: Parcel): SlkResponseContent {
            // version must have been written non-null, or !! throws while reading it.
            return SlkResponseContent(
                parcel.readString()!!,
                Login.CREATOR.createFromParcel(parcel),
                Endpoint.CREATOR.createFromParcel(parcel),
                Error.CREATOR.createFromParcel(parcel),
                SlkResponseBody.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SlkResponseContent?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * A delete result with no payload: both error fields are fixed at null, and it round-trips through
 * a Parcel as one int marker.
 */
package com.bratetix.nimbus.ccloud.sites

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

class SiteDeleteResponse() : CloudResponse {
    override val errorCode: Int? = null
    override val errorMessage: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SiteDeleteResponse> {
        override fun createFromParcel(parcel: Parcel): SiteDeleteResponse {
            // The marker is read and discarded only to keep the parcel position aligned with what
            // writeToParcel wrote.
            parcel.readInt()
            return SiteDeleteResponse()
        }

        override fun newArray(size: Int): Array<SiteDeleteResponse?> {
            return arrayOfNulls(size)
        }
    }
}

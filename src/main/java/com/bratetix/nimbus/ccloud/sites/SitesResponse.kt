package com.bratetix.nimbus.ccloud.sites

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CloudResponse

class SitesResponse() : ArrayList<SiteResponse>(), CloudResponse {

    override fun describeContents(): Int {
        return 0
    }

    // Only a marker value is written; the list elements are not parcelled.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<SitesResponse> {
        override fun createFromParcel(parcel: Parcel): SitesResponse {
            // This consumes the marker int so the parcel position stays aligned. The returned list
            // is always empty.
            parcel.readInt()
            return SitesResponse()
        }

        override fun newArray(size: Int): Array<SitesResponse?> {
            return arrayOfNulls(size)
        }
    }

    override val errorCode: Int?
        get() = null

    override val errorMessage: String?
        get() = null
}

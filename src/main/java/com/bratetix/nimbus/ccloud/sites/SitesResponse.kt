package com.bratetix.nimbus.ccloud.sites

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CloudResponse

class SitesResponse() : ArrayList<SiteResponse>(), CloudResponse {

    override fun describeContents(): Int {
        return 0
    }

    // The sites are written as a typed list: their count, then each site.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(this)
    }

    companion object CREATOR : Parcelable.Creator<SitesResponse> {
        override fun createFromParcel(parcel: Parcel): SitesResponse {
            // Reads back the typed list writeToParcel wrote.
            return SitesResponse().apply { parcel.readTypedList(this, SiteResponse) }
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

package com.bratetix.nimbus.ccloud.resourcelist

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

class ResourceListGetDevicesResponse : ArrayList<ResourceListGetDeviceResponse>(), CloudResponse {
    companion object CREATOR : Parcelable.Creator<ResourceListGetDevicesResponse> {
        override fun createFromParcel(parcel: Parcel): ResourceListGetDevicesResponse {
            // Consumes the single marker int written by writeToParcel. The list elements are never
            // read, so the instance returned is always empty.
            parcel.readInt()
            return ResourceListGetDevicesResponse()
        }

        override fun newArray(size: Int): Array<ResourceListGetDevicesResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only this marker is written. The list elements do not go into the parcel.
        out.writeInt(1)
    }

    /**
     * Both error fields are always null for this response.
     */
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null


}

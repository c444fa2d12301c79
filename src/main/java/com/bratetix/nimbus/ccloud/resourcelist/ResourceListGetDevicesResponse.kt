package com.bratetix.nimbus.ccloud.resourcelist

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

class ResourceListGetDevicesResponse : ArrayList<ResourceListGetDeviceResponse>(), CloudResponse {
    companion object CREATOR : Parcelable.Creator<ResourceListGetDevicesResponse> {
        override fun createFromParcel(parcel: Parcel): ResourceListGetDevicesResponse {
            // Reads back the typed list of devices written by writeToParcel.
            return ResourceListGetDevicesResponse().apply { parcel.readTypedList(this, ResourceListGetDeviceResponse) }
        }

        override fun newArray(size: Int): Array<ResourceListGetDevicesResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The devices go as a typed list: their count, then each device.
        out.writeTypedList(this)
    }

    /**
     * Both error fields are always null for this response.
     */
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null


}

/*
 * Carries the fields sent to add a device to a resource list. It passes them between Android
 * components by writing four strings to a Parcel and reading them back in the same order.
 */
package com.bratetix.nimbus.ccloud.resourcelist

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudRequest

data class ResourceListAddDeviceRequest(
    val deviceId32: String,
    val name: String,
    val resourceContext: String,
    val siteAuthenticationId: String?
) : Parcelable, CloudRequest {
    /**
     * The first three reads assert non-null, but the last may be null, because writeString accepts
     * a null siteAuthenticationId and it reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceId32)
        parcel.writeString(name)
        parcel.writeString(resourceContext)
        parcel.writeString(siteAuthenticationId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResourceListAddDeviceRequest> {
        override fun createFromParcel(parcel: Parcel): ResourceListAddDeviceRequest {
            return ResourceListAddDeviceRequest(parcel)
        }

        override fun newArray(size: Int): Array<ResourceListAddDeviceRequest?> {
            return arrayOfNulls(size)
        }
    }
}

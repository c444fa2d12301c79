/*
 * Holds a type and id pair carried inside an add-device response. It writes both to a Parcel as
 * two strings in declaration order, so the reading constructor must read them back in that same
 * order.
 */
package com.bratetix.nimbus.ccloud.resourcelist

import android.os.Parcel
import android.os.Parcelable

data class ResourceListAddDeviceOptionalIdResponse(
    val type: String,
    val id: String
) : Parcelable {
    /**
     * Both strings must be non-null in the parcel; a null value makes the !! assertion throw
     * NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResourceListAddDeviceOptionalIdResponse> {
        override fun createFromParcel(parcel: Parcel): ResourceListAddDeviceOptionalIdResponse {
            return ResourceListAddDeviceOptionalIdResponse(parcel)
        }

        override fun newArray(size: Int): Array<ResourceListAddDeviceOptionalIdResponse?> {
            return arrayOfNulls(size)
        }
    }
}

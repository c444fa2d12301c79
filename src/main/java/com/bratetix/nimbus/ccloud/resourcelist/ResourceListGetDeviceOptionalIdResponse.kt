/*
 * Carries one optional identifier of a device as a type and id string pair, and moves it through
 * an Android Parcel by writing and reading both strings in the same order.
 */
package com.bratetix.nimbus.ccloud.resourcelist

import android.os.Parcel
import android.os.Parcelable

data class ResourceListGetDeviceOptionalIdResponse(
    val type: String,
    val id: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ResourceListGetDeviceOptionalIdResponse> {
        override fun createFromParcel(parcel: Parcel): ResourceListGetDeviceOptionalIdResponse {
            // Reads type and then id, matching writeToParcel; a null string in either slot makes
            // the !! throw.
            return ResourceListGetDeviceOptionalIdResponse(
                parcel.readString()!!,
                parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<ResourceListGetDeviceOptionalIdResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(id)
    }

}

/*
 * Holds a type and id pair as the request for an update, carried through a Parcel with
 * writeToParcel and CREATOR kept in step on field order.
 */
package com.bratetix.nimbus.ccloud.optionalid

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CloudRequest

data class OptionalIdUpdateRequest(
    val type: String,
    val id: String
) : CloudRequest {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(id)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OptionalIdUpdateRequest> = object : Parcelable.Creator<OptionalIdUpdateRequest> {
            // Reads type then id; a null string in the parcel throws NullPointerException.
            override fun createFromParcel(parcel: Parcel) = OptionalIdUpdateRequest(
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<OptionalIdUpdateRequest>(size)
        }
    }
}

/*
 * Immutable Parcelable value made of three non-null strings: requuid, service and version, written
 * to the parcel in that order.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcel
import android.os.Parcelable

data class Endpoint(
    val requuid: String,
    val service: String,
    val version: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(requuid)
        parcel.writeString(service)
        parcel.writeString(version)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Endpoint> {
        override fun createFromParcel(parcel: Parcel): Endpoint {
            // Reads the strings in the same order they were written, so reordering either side
            // swaps fields; a null read throws on !!.
            return Endpoint(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Endpoint?> {
            return arrayOfNulls(size)
        }
    }
}

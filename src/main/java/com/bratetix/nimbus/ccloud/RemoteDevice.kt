/*
 * Parcelable description of a remote device by uuid, family and model, with family defaulting to
 * SAFE.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcel
import android.os.Parcelable

class RemoteDevice(
    val uuid: String = "",
    val family: String = "SAFE",
    val model: String = ""
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order. A null read becomes an empty string, so a family
     * restored from a parcel is never null, but it can be empty rather than SAFE.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )  {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(family)
        parcel.writeString(model)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RemoteDevice> {
        override fun createFromParcel(parcel: Parcel): RemoteDevice {
            return RemoteDevice(parcel)
        }

        override fun newArray(size: Int): Array<RemoteDevice?> {
            return arrayOfNulls(size)
        }
    }
}

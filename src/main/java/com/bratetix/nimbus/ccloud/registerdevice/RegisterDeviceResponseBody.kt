/*
 * Holds the uuid and secret returned by device registration and parcels them as two strings, uuid
 * first.
 */
package com.bratetix.nimbus.ccloud.registerdevice

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body

data class RegisterDeviceResponseBody(
    val uuid: String,
    val secret: String
) : Body() {

    companion object CREATOR : Parcelable.Creator<RegisterDeviceResponseBody> {
        override fun createFromParcel(parcel: Parcel): RegisterDeviceResponseBody {
            // Reads uuid and then secret, in the order writeToParcel writes them, and a null
            // string makes the !! assertion throw.
            return RegisterDeviceResponseBody(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RegisterDeviceResponseBody?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(secret)
    }
}

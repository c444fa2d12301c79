/*
 * Carries the nine string fields a device sends when it registers, and flattens them to and from a
 * Parcel. writeToParcel and createFromParcel must keep the same field order, from id through mac2,
 * because a Parcel stores no field names. Reordering one side alone would shift every later value
 * into the wrong property.
 */
package com.bratetix.nimbus.ccloud.registerdevice

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body

data class RegisterDeviceRequestBody(
    val id: String,
    val ip: String,
    val sn: String,
    val pid: String,
    val hw: String,
    val sw: String,
    val secondid: String,
    val mac: String,
    val mac2: String
): Body() {

    companion object CREATOR : Parcelable.Creator<RegisterDeviceRequestBody> {
        override fun createFromParcel(parcel: Parcel): RegisterDeviceRequestBody {
            // Arguments are read by position in the order writeToParcel wrote them, and a null
            // string in the parcel makes the !! assertion throw NullPointerException.
            return RegisterDeviceRequestBody(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RegisterDeviceRequestBody?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(ip)
        parcel.writeString(sn)
        parcel.writeString(pid)
        parcel.writeString(hw)
        parcel.writeString(sw)
        parcel.writeString(secondid)
        parcel.writeString(mac)
        parcel.writeString(mac2)
    }
}

/*
 * Describes the mobile client asking for a channel as eight strings covering platform, identity,
 * device and app, and passes them between components as a Parcelable. The parcel is a flat
 * sequence of strings, so writeToParcel and the nested Creator must keep the same field order.
 * Swapping two lines on one side silently swaps the values rather than failing.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcel
import android.os.Parcelable

/*
 * Data Model
 * Mobile device requesting a channel
 */
data class Client(
    val os: String,
    val type: String,
    val clientId: String,
    val deviceType: String,
    val osVersion: String,
    val deviceVendor: String,
    val appVersion: String,
    val appId: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(os)
        out.writeString(type)
        out.writeString(clientId)
        out.writeString(deviceType)
        out.writeString(osVersion)
        out.writeString(deviceVendor)
        out.writeString(appVersion)
        out.writeString(appId)
    }

    class Creator : Parcelable.Creator<Client> {
        override fun createFromParcel(parcel: Parcel): Client {
            // A null string in the parcel makes the !! throw instead of building a Client.
            return Client(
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

        override fun newArray(size: Int): Array<Client?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Client> = Creator()
    }
}

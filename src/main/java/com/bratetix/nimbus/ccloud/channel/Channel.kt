/*
 * Holds one client channel record (ids, app and device details, tokens, modes, capabilities and a
 * RemoteDevice) as an immutable value that serves as both a CloudRequest and a CloudResponse.
 * writeToParcel writes the fields into a Parcel in declared order, and Creator.createFromParcel
 * rebuilds them in exactly that order, so the two must change together. Because Channel is a data
 * class, equality compares every field, and contains and indexOf in the bulk lists use it.
 */
package com.bratetix.nimbus.ccloud.channel

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudRequest
import com.bratetix.nimbus.ccloud.CloudResponse
import com.bratetix.nimbus.ccloud.RemoteDevice

data class Channel(
    val channelType: String, // type of the channel
    val channelId: String, // id of channel
    val clientType: String, // type of client
    val clientId: String, // id of client
    val deviceVendor: String, // vendor of device
    val appId: String, // id of the app
    val appVersion: String, // the applications version
    val deviceType: String, // the type of device
    val osVersion: String, // platform version of device
    val os: String, // OS of device
    val enabled: Boolean,
    val voipToken: String,
    val expiresAt: String,
    val token: String,
    val context: String,
    val profileId: String,
    val modes: List<String>,
    val capabilities: List<String>,
    val remoteDevice: RemoteDevice
) : CloudRequest, CloudResponse {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelType)
        parcel.writeString(channelId)
        parcel.writeString(clientType)
        parcel.writeString(clientId)
        parcel.writeString(deviceVendor)
        parcel.writeString(appId)
        parcel.writeString(appVersion)
        parcel.writeString(deviceType)
        parcel.writeString(osVersion)
        parcel.writeString(os)
        // enabled travels as an int, 1 or 0; the reader treats any non-zero value as true.
        parcel.writeInt(if (enabled) 1 else 0)
        parcel.writeString(voipToken)
        parcel.writeString(expiresAt)
        parcel.writeString(token)
        parcel.writeString(context)
        parcel.writeString(profileId)
        // Lists are written with writeStringList and read back with createStringArrayList, so the
        // reading side gets a new ArrayList.
        parcel.writeStringList(modes)
        parcel.writeStringList(capabilities)
        parcel.writeParcelable(remoteDevice, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Channel> {
        override fun createFromParcel(parcel: Parcel): Channel {
            // Each read must match the write order above; a null string, list or device makes !!
            // throw NullPointerException instead of building a Channel.
            return Channel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.readParcelable<RemoteDevice>(Channel::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<Channel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Channel> = Creator()
    }

    /**
     * Always null, so a Channel used as a response never reports an error.
     */
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null

}

/*
 * Holds one channel's identifiers, tokens, context, profile, enabled flag and remote device, and
 * moves them across component boundaries as a Parcelable. writeToParcel and the nested Creator
 * must stay in lockstep: fields are written and read back in one fixed order, so adding or
 * reordering a field means changing both.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcel
import android.os.Parcelable

data class ChannelInfo(
    val channelType: String,
    val channelId: String,
    val channelVoipToken: String,
    val expiresAt: String,
    val channelToken: String,
    val channelContext: String,
    val profileId: String,
    val enabled: Boolean,
    val remoteDevice: RemoteDevice
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(channelType)
        out.writeString(channelId)
        out.writeString(channelVoipToken)
        out.writeString(expiresAt)
        out.writeString(channelToken)
        out.writeString(channelContext)
        out.writeString(profileId)
        // The flag is written as 1 or 0, and reading treats any nonzero int as true.
        out.writeInt(if (enabled) 1 else 0)
        out.writeParcelable(remoteDevice, flags)
    }

    class Creator : Parcelable.Creator<ChannelInfo> {
        override fun createFromParcel(parcel: Parcel): ChannelInfo {
            // Reads follow the write order above. A null string or a parcelable that is not a
            // RemoteDevice makes construction throw.
            return ChannelInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readParcelable<Parcelable>(ChannelInfo::class.java.classLoader) as RemoteDevice
            )
        }

        override fun newArray(size: Int): Array<ChannelInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChannelInfo> = Creator()
    }
}

/*
 * Holds the three string parameters attached to a message and parcels them as three strings in
 * declaration order. The private Parcel constructor reads them back in that order, which lets
 * MessageReadEntity read them inline from its own parcel.
 */
package com.bratetix.nimbus.ccloud.message

import android.os.Parcel
import android.os.Parcelable

data class MessageReadEntityParameters(
    val userIndex: String?,
    val otp: String?,
    val outcome: String?
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString()
    )

    /**
     * No presence flags are needed, because Parcel.writeString records null itself and readString
     * returns it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(userIndex)
            writeString(otp)
            writeString(outcome)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MessageReadEntityParameters> {
        override fun createFromParcel(parcel: Parcel): MessageReadEntityParameters {
            return MessageReadEntityParameters(parcel)
        }

        override fun newArray(size: Int): Array<MessageReadEntityParameters?> {
            return arrayOfNulls(size)
        }
    }
}

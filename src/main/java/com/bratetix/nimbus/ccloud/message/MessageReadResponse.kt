package com.bratetix.nimbus.ccloud.message

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

class MessageReadResponse : ArrayList<MessageReadEntity>(),
    CloudResponse {
    /**
     * This is always null for this response, and so is errorMessage.
     */
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null

    // The list items are written as a typed list: their count, then each item.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(this)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MessageReadResponse> {
        override fun createFromParcel(parcel: Parcel): MessageReadResponse {
            // Reads back the typed list writeToParcel wrote.
            return MessageReadResponse().apply { parcel.readTypedList(this, MessageReadEntity) }
        }

        override fun newArray(size: Int): Array<MessageReadResponse?> = arrayOfNulls(size)
    }
}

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

    // Only a marker is parceled; the list items are not written.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MessageReadResponse> {
        override fun createFromParcel(parcel: Parcel): MessageReadResponse {
            // Consumes the marker so the parcel position matches what was written. The returned
            // list is always empty.
            parcel.readInt()
            return MessageReadResponse()
        }

        override fun newArray(size: Int): Array<MessageReadResponse?> = arrayOfNulls(size)
    }
}

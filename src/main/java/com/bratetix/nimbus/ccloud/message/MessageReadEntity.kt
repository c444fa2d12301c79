/*
 * Carries one message record across Android parcels. writeToParcel flattens the fields in a fixed
 * order, and the private Parcel constructor, reached through CREATOR, reads them back in that same
 * order, so the two must change together. Each nullable non-string field is written after a
 * presence flag, and parameters are written in MessageReadEntityParameters' own parcel format.
 */
package com.bratetix.nimbus.ccloud.message

import android.os.Parcel
import android.os.Parcelable

data class MessageReadEntity(
    val id: String?,
    val date: String?,
    val title: String?,
    val description: String?,
    val ack: Boolean?,
    val expireDate: String?,
    val destAuthId: String?,
    val deviceUuid: String?,
    val category: String?,
    val eventType: String?,
    val eventTypeDescr: String?,
    val priority: Int?,
    val parameters: MessageReadEntityParameters?
) : Parcelable {
    /**
     * Each readInt() == 0 test reads the presence flag, and the value int is read only when that
     * flag is nonzero. For example, ack = true is stored as 1 then 1, ack = false as 1 then 0, and
     * null as a single 0.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() != 0) MessageReadEntityParameters.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(id)
            writeString(date)
            writeString(title)
            writeString(description)
            if (ack == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (ack) 1 else 0)
            }
            writeString(expireDate)
            writeString(destAuthId)
            writeString(deviceUuid)
            writeString(category)
            writeString(eventType)
            writeString(eventTypeDescr)
            if (priority == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(priority)
            }
            // The nested parameters are written inline after a flag of 1, with no length, so the
            // reader must call MessageReadEntityParameters.CREATOR.createFromParcel at exactly
            // this position in the parcel.
            if (parameters == null) {
                writeInt(0)
            } else {
                writeInt(1)
                parameters.writeToParcel(this, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MessageReadEntity> {
        override fun createFromParcel(parcel: Parcel): MessageReadEntity = MessageReadEntity(parcel)
        override fun newArray(size: Int): Array<MessageReadEntity?> = arrayOfNulls(size)
    }
}

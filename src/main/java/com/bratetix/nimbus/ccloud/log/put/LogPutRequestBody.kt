/*
 * Holds the five string fields of a log entry and writes them to a parcel as five strings in a
 * row, which are read back in the same order.
 */
package com.bratetix.nimbus.ccloud.log.put

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.Body

data class LogPutRequestBody(
    val level: String,
    val tag: String,
    val message: String,
    val eventId: String,
    val groupId: String
): Body() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(level)
        dest.writeString(tag)
        dest.writeString(message)
        dest.writeString(eventId)
        dest.writeString(groupId)
    }

    companion object CREATOR : Parcelable.Creator<LogPutRequestBody> {
        override fun createFromParcel(parcel: Parcel): LogPutRequestBody {
            // The reads must match writeToParcel's order exactly: level, tag, message, eventId,
            // groupId. All five are strings, so a swapped order would not fail; it would put
            // values in the wrong fields. A null string fails at the !!.
            return LogPutRequestBody(
                parcel.readString()!!
                ,parcel.readString()!!
                ,parcel.readString()!!
                ,parcel.readString()!!
                ,parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<LogPutRequestBody?> {
            return arrayOfNulls(size)
        }
    }
}

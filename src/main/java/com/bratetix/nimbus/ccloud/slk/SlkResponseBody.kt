/*
 * Holds the eps string and ttleps integer of an Slk response body and parcels them as a string
 * followed by an int.
 */
package com.bratetix.nimbus.ccloud.slk

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.Body

data class SlkResponseBody(
    val eps: String,
    val ttleps: Int
): Body() {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(eps)
        out.writeInt(ttleps)
    }

    companion object CREATOR : Parcelable.Creator<SlkResponseBody> {
        override fun createFromParcel(parcel: Parcel): SlkResponseBody {
            // Reads in write order, string then int; a null eps in the parcel makes !! throw.
            return SlkResponseBody(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<SlkResponseBody?> {
            return arrayOfNulls(size)
        }
    }
}

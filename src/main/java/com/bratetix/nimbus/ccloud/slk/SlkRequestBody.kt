/*
 * Holds the service and version strings of an Slk request body and parcels them as two strings.
 */
package com.bratetix.nimbus.ccloud.slk

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.Body

data class SlkRequestBody(
    val service: String,
    val version: String
): Body() {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(service)
        out.writeString(version)
    }

    companion object CREATOR : Parcelable.Creator<SlkRequestBody> {
        override fun createFromParcel(parcel: Parcel): SlkRequestBody {
            // Reads service then version, the write order; a null string in the parcel makes !!
            // throw.
            return SlkRequestBody(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SlkRequestBody?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a token, an integer ttltoken and expirySeconds as a string, and parcels them as string,
 * int, string.
 */
package com.bratetix.nimbus.ccloud.rtk

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.Body

// Response body
data class RtkResponseBody(val token: String,
                           val ttltoken: Int,
                           val expirySeconds: String) : Body() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeInt(ttltoken)
        parcel.writeString(expirySeconds)
    }

    companion object CREATOR : Parcelable.Creator<RtkResponseBody> {
        override fun createFromParcel(parcel: Parcel): RtkResponseBody {
            // Reads in write order; readString returns null when null was written, which the !!
            // turns into a NullPointerException.
            return RtkResponseBody(parcel.readString()!!, parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RtkResponseBody?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a response body's payload as one string and parcels it as a single string slot.
 */
package com.bratetix.nimbus.ccloud.gscfdroid

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body

data class GscFdroidResponseBody(
    val jsonpayload: String,
) : Body() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(jsonpayload)
    }

    companion object CREATOR : Parcelable.Creator<GscFdroidResponseBody> {
        /**
         * The !! makes reading fail with NullPointerException if the slot holds null, which
         * writeToParcel cannot produce from the non-null field.
         */
        override fun createFromParcel(parcel: Parcel): GscFdroidResponseBody {
            return GscFdroidResponseBody(
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GscFdroidResponseBody?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the single code string of a request body and parcels it as one string slot.
 */
package com.bratetix.nimbus.ccloud.gscfdroid

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body

data class GscFdroidRequestBody(
    val code: String,
) : Body() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
    }

    companion object CREATOR : Parcelable.Creator<GscFdroidRequestBody> {
        /**
         * The !! throws NullPointerException if the slot holds null, which writeToParcel cannot
         * produce because code is non-null.
         */
        override fun createFromParcel(parcel: Parcel): GscFdroidRequestBody {
            return GscFdroidRequestBody(
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<GscFdroidRequestBody?> {
            return arrayOfNulls(size)
        }
    }
}

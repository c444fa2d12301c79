/*
 * Wraps an RtkRequestContent as the ccapi payload and makes it Parcelable; the wrapper writes
 * nothing of its own, so its parcel layout is exactly the content's layout.
 */
package com.bratetix.nimbus.ccloud.rtk

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequest

data class RtkRequest(override val ccapi: RtkRequestContent) : CcapiRequest<RtkRequestContent>() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ccapi.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RtkRequest> {
        override fun createFromParcel(parcel: Parcel): RtkRequest {
            // Reads from the current position with the content creator, so it stays in step with
            // writeToParcel above.
            return RtkRequest(RtkRequestContent.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<RtkRequest?> {
            return arrayOfNulls(size)
        }
    }
}

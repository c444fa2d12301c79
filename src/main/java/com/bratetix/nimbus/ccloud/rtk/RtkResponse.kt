/*
 * Wraps an RtkResponseContent as the ccapi payload; like the request wrapper it writes nothing of
 * its own, so createFromParcel hands the parcel straight to the content creator at the same read
 * position.
 */
package com.bratetix.nimbus.ccloud.rtk

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponse

data class RtkResponse(override val ccapi: RtkResponseContent) : CcapiResponse<RtkResponseContent>() {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ccapi.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RtkResponse> {
        override fun createFromParcel(parcel: Parcel): RtkResponse {
            return RtkResponse(RtkResponseContent.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<RtkResponse?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Response wrapper whose ccapi payload is a FirPolResponseContent; writing and reading both go
 * straight through that content, so the parcel carries only the content's fields, in the content's
 * own order.
 */
package com.bratetix.nimbus.ccloud.firpol

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiResponse

data class FirPolResponse(
    override val ccapi: FirPolResponseContent
) : CcapiResponse<FirPolResponseContent>() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        ccapi.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<FirPolResponse> {

        /**
         * The content's CREATOR rebuilds the payload from the current parcel position.
         */
        override fun createFromParcel(parcel: Parcel) = FirPolResponse(
            ccapi = FirPolResponseContent.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<FirPolResponse>(size)
    }
}

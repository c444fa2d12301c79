/*
 * Wraps a FirPolRequestContent as the ccapi payload of a request; parcelling delegates entirely to
 * that content, so the parcel holds only the content's fields and no wrapper data.
 */
package com.bratetix.nimbus.ccloud.firpol

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequest

data class FirPolRequest(
    override val ccapi: FirPolRequestContent
) : CcapiRequest<FirPolRequestContent>() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        ccapi.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<FirPolRequest> {

        /**
         * Reading through FirPolRequestContent.createFromParcel mirrors the write, so both sides
         * must keep the same field order.
         */
        override fun createFromParcel(parcel: Parcel) = FirPolRequest(
            ccapi = FirPolRequestContent.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<FirPolRequest>(size)
    }
}

/*
 * Wraps PlnLstResponseContent for Parcel transport and adds no bytes of its own; writing and
 * reading both delegate to the content, so the two parcel layouts are identical.
 */
package com.bratetix.nimbus.ccloud.plnlst

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiResponse

data class PlnLstResponse(override val ccapi: PlnLstResponseContent) : CcapiResponse<PlnLstResponseContent>() {
    companion object CREATOR : Parcelable.Creator<PlnLstResponse> {
        override fun createFromParcel(parcel: Parcel): PlnLstResponse {
            return PlnLstResponse(PlnLstResponseContent.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PlnLstResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nothing may be written before this call, or the CREATOR would read the content from the
        // wrong position.
        ccapi.writeToParcel(parcel, flags)
    }
}

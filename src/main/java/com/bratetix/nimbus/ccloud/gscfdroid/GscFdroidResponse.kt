/*
 * Wraps response content as a Parcelable and writes only that content, so a GscFdroidResponse and
 * its GscFdroidResponseContent share the same parcel layout.
 */
package com.bratetix.nimbus.ccloud.gscfdroid

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiResponse

data class GscFdroidResponse(
    override val ccapi: GscFdroidResponseContent,
) : CcapiResponse<GscFdroidResponseContent>() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ccapi.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<GscFdroidResponse> {
        /**
         * Hands all reading to GscFdroidResponseContent.CREATOR, which must read fields in the
         * order that content's writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel): GscFdroidResponse {
            return GscFdroidResponse(
                GscFdroidResponseContent.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<GscFdroidResponse?> {
            return arrayOfNulls(size)
        }
    }
}

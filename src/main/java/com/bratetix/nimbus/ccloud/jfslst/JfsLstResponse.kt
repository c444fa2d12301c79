/*
 * Wraps the content of a jfslst response as the ccapi field; the response parcels as exactly that
 * content, with no bytes of its own before or after it.
 */
package com.bratetix.nimbus.ccloud.jfslst

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponse

data class JfsLstResponse(
    override val ccapi: JfsLstResponseContent
) : CcapiResponse<JfsLstResponseContent>() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ccapi.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<JfsLstResponse> {
        override fun createFromParcel(parcel: Parcel): JfsLstResponse {
            // Reading hands the whole Parcel to JfsLstResponseContent, matching writeToParcel.
            return JfsLstResponse(
                JfsLstResponseContent.createFromParcel(parcel),
            )
        }

        override fun newArray(size: Int): Array<JfsLstResponse?> {
            return arrayOfNulls(size)
        }
    }
}

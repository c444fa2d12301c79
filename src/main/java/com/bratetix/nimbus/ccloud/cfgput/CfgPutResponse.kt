/*
 * Wraps a CfgPutResponseContent as the ccapi payload of a CcapiResponse, with parceling handled
 * entirely by the content.
 */
package com.bratetix.nimbus.ccloud.cfgput

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponse

data class CfgPutResponse(override val ccapi: CfgPutResponseContent) : CcapiResponse<CfgPutResponseContent>() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        ccapi.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<CfgPutResponse> {
        /**
         * Rebuilds the content from the current Parcel position, which works because writeToParcel
         * adds nothing before or after the content's own fields.
         */
        override fun createFromParcel(source: Parcel): CfgPutResponse {
            return CfgPutResponse(
                CfgPutResponseContent.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<CfgPutResponse?> = arrayOfNulls(size)
    }
}

/*
 * Wraps a CfgPutRequestContent as the ccapi payload of a CcapiRequest; parceling goes wholly
 * through that content.
 */
package com.bratetix.nimbus.ccloud.cfgput

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequest

data class CfgPutRequest(override val ccapi: CfgPutRequestContent) : CcapiRequest<CfgPutRequestContent>() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        ccapi.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<CfgPutRequest> {
        /**
         * Reads the content from the current Parcel position, mirroring writeToParcel, which
         * writes only the content and no wrapper header.
         */
        override fun createFromParcel(source: Parcel): CfgPutRequest {
            return CfgPutRequest(
                CfgPutRequestContent.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<CfgPutRequest?> = arrayOfNulls(size)
    }

}

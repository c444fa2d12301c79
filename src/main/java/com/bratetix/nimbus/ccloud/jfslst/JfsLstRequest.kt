/*
 * Wraps the content of a jfslst request as the ccapi field and parcels it by handing the Parcel
 * straight to that content, so the request adds no bytes of its own.
 */
package com.bratetix.nimbus.ccloud.jfslst

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequest

data class JfsLstRequest(
    override val ccapi: JfsLstRequestContent
) : CcapiRequest<JfsLstRequestContent>() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ccapi.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<JfsLstRequest> {
        override fun createFromParcel(parcel: Parcel): JfsLstRequest {
            // Reads the content back with the same layout that writeToParcel produced.
            return JfsLstRequest(
                JfsLstRequestContent.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<JfsLstRequest?> {
            return arrayOfNulls(size)
        }
    }
}

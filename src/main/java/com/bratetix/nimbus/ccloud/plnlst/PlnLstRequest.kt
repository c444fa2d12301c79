/*
 * Wraps PlnLstRequestContent for Parcel transport and adds no bytes of its own, so its parcel
 * layout is exactly the content's and reading delegates straight to PlnLstRequestContent.CREATOR.
 */
package com.bratetix.nimbus.ccloud.plnlst

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequest

data class PlnLstRequest(override val ccapi: PlnLstRequestContent) : CcapiRequest<PlnLstRequestContent>() {
    companion object CREATOR : Parcelable.Creator<PlnLstRequest> {
        override fun createFromParcel(parcel: Parcel): PlnLstRequest {
            return PlnLstRequest(PlnLstRequestContent.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<PlnLstRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // This must stay the only write so that it mirrors createFromParcel.
        ccapi.writeToParcel(parcel, flags)
    }
}

/*
 * Wraps request content as a Parcelable and hands all parcel data to that content, so the wrapper
 * writes no bytes of its own.
 */
package com.bratetix.nimbus.ccloud.gscfdroid

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequest

data class GscFdroidRequest(
    override val ccapi: GscFdroidRequestContent,
) : CcapiRequest<GscFdroidRequestContent>() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ccapi.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<GscFdroidRequest> {
        /**
         * Reads back only what GscFdroidRequestContent wrote, since writeToParcel writes nothing
         * else.
         */
        override fun createFromParcel(parcel: Parcel): GscFdroidRequest {
            return GscFdroidRequest(
                GscFdroidRequestContent.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<GscFdroidRequest?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Wraps an SlkRequestContent as a Parcelable; the wrapper writes no bytes of its own, so its
 * parcel form is exactly the content's.
 */
package com.bratetix.nimbus.ccloud.slk

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequest

data class SlkRequest(
    override val ccapi: SlkRequestContent
): CcapiRequest<SlkRequestContent>() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        ccapi.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<SlkRequest> {
        override fun createFromParcel(parcel: Parcel): SlkRequest {
            // Reads the content in place, matching writeToParcel, which adds nothing before it.
            return SlkRequest(SlkRequestContent.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<SlkRequest?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps an SlkResponseContent as a Parcelable, as SlkRequest does for requests; its parcel form is
 * exactly the content's, with nothing written before or after it.
 */
package com.bratetix.nimbus.ccloud.slk

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponse

data class SlkResponse(
    override val ccapi: SlkResponseContent
): CcapiResponse<SlkResponseContent>() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        ccapi.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<SlkResponse> {
        override fun createFromParcel(parcel: Parcel): SlkResponse {
            // Rebuilds the content from the current parcel position, the same point where
            // writeToParcel started writing it.
            return SlkResponse(SlkResponseContent.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<SlkResponse?> {
            return arrayOfNulls(size)
        }
    }
}

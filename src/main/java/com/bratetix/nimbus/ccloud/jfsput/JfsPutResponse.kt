/*
 * Wraps a JfsPutResponseContent for Parcel transport. Writing and reading both go straight through
 * the content, so the parcel holds exactly the content's fields and nothing from this wrapper.
 */
package com.bratetix.nimbus.ccloud.jfsput

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponse

data class JfsPutResponse(
    override val ccapi: JfsPutResponseContent
) : CcapiResponse<JfsPutResponseContent>() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ccapi.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<JfsPutResponse> {
        override fun createFromParcel(parcel: Parcel): JfsPutResponse = JfsPutResponse(
            parcel.run {
                JfsPutResponseContent.CREATOR.createFromParcel(this)
            }
        )

        override fun newArray(size: Int): Array<JfsPutResponse?> = arrayOfNulls(size)
    }
}

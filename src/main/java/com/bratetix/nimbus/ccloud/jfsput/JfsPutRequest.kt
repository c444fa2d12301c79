/*
 * Wraps a JfsPutRequestContent so it can cross a Parcel. writeToParcel hands every byte to the
 * content, and createFromParcel rebuilds only the content, so this wrapper adds nothing of its own
 * to the stream.
 */
package com.bratetix.nimbus.ccloud.jfsput

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequest

data class JfsPutRequest(
    override val ccapi: JfsPutRequestContent
) : CcapiRequest<JfsPutRequestContent>() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ccapi.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<JfsPutRequest> {
        override fun createFromParcel(parcel: Parcel): JfsPutRequest = JfsPutRequest(
            parcel.run {
                JfsPutRequestContent.CREATOR.createFromParcel(this)
            }
        )

        override fun newArray(size: Int): Array<JfsPutRequest?> = arrayOfNulls(size)
    }
}

/*
 * Wraps one request content object and adds no data of its own to the Parcel, so a JfsGetRequest
 * parcels exactly like its content, and CREATOR just hands the Parcel to the content's CREATOR.
 */
package com.bratetix.nimbus.ccloud.jfsget

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequest

data class JfsGetRequest(
  override val ccapi: JfsGetRequestContent,
) : CcapiRequest<JfsGetRequestContent>() {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    ccapi.writeToParcel(dest, flags)
  }

    companion object {
    @JvmField val CREATOR: Parcelable.Creator<JfsGetRequest> = object : Parcelable.Creator<JfsGetRequest> {

        override fun createFromParcel(source: Parcel) = JfsGetRequest(
          JfsGetRequestContent.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int) = arrayOfNulls<JfsGetRequest>(size)

      }
    }
}

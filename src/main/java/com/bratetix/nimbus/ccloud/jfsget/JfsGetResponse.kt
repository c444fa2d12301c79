/*
 * Wraps one response content object and parcels only that content, so CREATOR rebuilds it by
 * passing the same Parcel to JfsGetResponseContent's CREATOR.
 */
package com.bratetix.nimbus.ccloud.jfsget

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiResponse

data class JfsGetResponse(
  override val ccapi: JfsGetResponseContent,
) : CcapiResponse<JfsGetResponseContent>() {
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Nothing of this class's own is written before or after the content.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    ccapi.writeToParcel(dest, flags)
  }

    companion object {
    @JvmField val CREATOR: Parcelable.Creator<JfsGetResponse> = object : Parcelable.Creator<JfsGetResponse> {

        override fun createFromParcel(source: Parcel) = JfsGetResponse(
          JfsGetResponseContent.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int) = arrayOfNulls<JfsGetResponse>(size)

      }
    }
}

/*
 * Response wrapper whose parcel form is just its LogStoreBlobResponseContent; both directions
 * delegate to that content.
 */
package com.bratetix.nimbus.ccloud.log.storeblob

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiResponse

data class LogStoreBlobResponse(
    override val ccapi: LogStoreBlobResponseContent
) : CcapiResponse<LogStoreBlobResponseContent>(), Parcelable {

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<LogStoreBlobResponse> {
      override fun createFromParcel(source: Parcel) = LogStoreBlobResponse(
          LogStoreBlobResponseContent.CREATOR.createFromParcel(source)
      )

      override fun newArray(size: Int) = arrayOfNulls<LogStoreBlobResponse?>(size)
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Nothing else is written here, so the wrapper and the bare content share one parcel layout.
    ccapi.writeToParcel(dest, flags)
  }
}

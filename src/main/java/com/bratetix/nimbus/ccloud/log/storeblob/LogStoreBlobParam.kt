/*
 * Request wrapper whose parcel form is just its LogStoreBlobParamContent, so writing and reading
 * both hand straight off to that content's own parceling.
 */
package com.bratetix.nimbus.ccloud.log.storeblob

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequest

data class LogStoreBlobParam(
    override val ccapi: LogStoreBlobParamContent
) : CcapiRequest<LogStoreBlobParamContent>(), Parcelable {
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<LogStoreBlobParam> {
      override fun createFromParcel(source: Parcel) = LogStoreBlobParam(
          LogStoreBlobParamContent.CREATOR.createFromParcel(source)
      )

      override fun newArray(size: Int) = arrayOfNulls<LogStoreBlobParam?>(size)
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // Adds no fields of its own, so the parcel layout is exactly the content's, and
    // createFromParcel above can read it back with LogStoreBlobParamContent.CREATOR alone.
    ccapi.writeToParcel(dest, flags)
  }
}

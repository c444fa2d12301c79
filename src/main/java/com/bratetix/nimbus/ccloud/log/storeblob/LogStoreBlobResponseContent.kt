/*
 * Response payload of version, Login, Endpoint, Error and a LogStoreBlobResponseBody, parceled in
 * that fixed order. Every part after version is written flat by its own writeToParcel and read
 * back by its own CREATOR, with no class name stored, since the body's type is fixed. The reader
 * in CREATOR and writeToParcel must list fields identically.
 */
package com.bratetix.nimbus.ccloud.log.storeblob

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login

data class LogStoreBlobResponseContent(
        override val version: String,
        override val login: Login,
        override val endpoint: Endpoint,
        override val error: Error,
        val body: LogStoreBlobResponseBody
) : CcapiResponseContent(), Parcelable {

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<LogStoreBlobResponseContent> {
      override fun createFromParcel(source: Parcel) = LogStoreBlobResponseContent(
              source.readString()!!,
              Login.CREATOR.createFromParcel(source),
              Endpoint.CREATOR.createFromParcel(source),
              Error.CREATOR.createFromParcel(source),
              LogStoreBlobResponseBody.CREATOR.createFromParcel(source)
      )

      override fun newArray(size: Int) = arrayOfNulls<LogStoreBlobResponseContent>(size)
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(version)
    login.writeToParcel(dest, flags)
    endpoint.writeToParcel(dest, flags)
    error.writeToParcel(dest, flags)
    // Written flat rather than with writeParcelable, so createFromParcel can call
    // LogStoreBlobResponseBody.CREATOR directly.
    body.writeToParcel(dest, flags)
  }
}

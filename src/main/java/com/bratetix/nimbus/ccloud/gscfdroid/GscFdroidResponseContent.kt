/*
 * Holds a response's version, login, endpoint, error and body, and flattens them into a Parcel in
 * that fixed order so CREATOR can rebuild it by reading the same order back. Each nested part
 * writes itself straight into the shared parcel and is read back by its own CREATOR, with no
 * length or type marker between parts.
 */
package com.bratetix.nimbus.ccloud.gscfdroid

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login

data class GscFdroidResponseContent(
  override val version: String,
  override val login: Login,
  override val endpoint: Endpoint,
  override val error: Error,
  val body: GscFdroidResponseBody,
) : CcapiResponseContent() {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    with(dest) {
      writeString(version)
      login.writeToParcel(dest, flags)
      endpoint.writeToParcel(dest, flags)
      error.writeToParcel(dest, flags)
      body.writeToParcel(dest, flags)
    }
  }
    companion object {
    @JvmField val CREATOR: Parcelable.Creator<GscFdroidResponseContent> = object : Parcelable.Creator<GscFdroidResponseContent> {

        // Reads in exactly the order writeToParcel wrote; a null version string makes the !!
        // throw.
        override fun createFromParcel(source: Parcel) = GscFdroidResponseContent(
          source.readString()!!,
          Login.CREATOR.createFromParcel(source),
          Endpoint.CREATOR.createFromParcel(source),
          Error.CREATOR.createFromParcel(source),
          GscFdroidResponseBody.CREATOR.createFromParcel(source),
        )

        override fun newArray(size: Int) = arrayOfNulls<GscFdroidResponseContent>(size)

      }
    }
}

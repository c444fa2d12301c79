/*
 * Bundles version, login, endpoint and request body, writing them into one Parcel in that order,
 * with each nested part writing itself into the same parcel; CREATOR reads them back in the
 * identical order.
 */
package com.bratetix.nimbus.ccloud.jfsget

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class JfsGetRequestContent(
  override val version: String,
  override val login: Login,
  override val endpoint: Endpoint,
  val body: JfsGetRequestBody,
) : CcapiRequestContent() {
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Unlike GscFdroidResponseContent there is no error part, so the body comes straight after the
   * endpoint; any change to this order must be mirrored in CREATOR.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    with(dest) {
      writeString(version)
      login.writeToParcel(dest, flags)
      endpoint.writeToParcel(dest, flags)
      body.writeToParcel(dest, flags)
    }
  }
    companion object {
    @JvmField val CREATOR: Parcelable.Creator<JfsGetRequestContent> = object : Parcelable.Creator<JfsGetRequestContent> {

        // Throws if the version string was written as null.
        override fun createFromParcel(source: Parcel) = JfsGetRequestContent(
          source.readString()!!,
          Login.CREATOR.createFromParcel(source),
          Endpoint.CREATOR.createFromParcel(source),
          JfsGetRequestBody.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int) = arrayOfNulls<JfsGetRequestContent>(size)

      }
    }
}

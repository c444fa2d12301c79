/*
 * Request payload of version, Login, Endpoint and a Body, parceled field by field. writeToParcel
 * and CREATOR must keep the same order: version string, Login, Endpoint, then the body. Login and
 * Endpoint are written flat by their own writeToParcel, while the body goes through
 * writeParcelable so its concrete Body subclass is recorded.
 */
package com.bratetix.nimbus.ccloud.log.storeblob

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body
import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class LogStoreBlobParamContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: Body
) : CcapiRequestContent(), Parcelable {

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<LogStoreBlobParamContent> {
      override fun createFromParcel(source: Parcel) = LogStoreBlobParamContent(
          source.readString()!!,
          Login.CREATOR.createFromParcel(source),
          Endpoint.CREATOR.createFromParcel(source),
          source.readParcelable(LogStoreBlobParamContent::class.java.classLoader)!!
      )

      override fun newArray(size: Int) = arrayOfNulls<LogStoreBlobParamContent>(size)
    }
  }

  override fun describeContents() = 0

  /**
   * Any change to this order must be made in createFromParcel too, or later fields are read from
   * the wrong offsets.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(version)
    login.writeToParcel(dest, flags)
    endpoint.writeToParcel(dest, flags)
    // writeParcelable stores the class name ahead of the data, which is what lets readParcelable
    // pick the right subclass.
    dest.writeParcelable(body, flags)
  }
}

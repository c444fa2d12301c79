/*
 * Carries a required name and an optional ownerAuthId, written to a Parcel as two strings in that
 * order and read back in the same order.
 */
package com.bratetix.nimbus.ccloud.jfsget

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body

data class JfsGetRequestBody(
  val name: String,
  val ownerAuthId: String?,
) : Body() {
  override fun writeToParcel(dest: Parcel, flags: Int) {
    with(dest) {
      writeString(name)
      writeString(ownerAuthId)
    }
  }
    companion object {
    @JvmField val CREATOR: Parcelable.Creator<JfsGetRequestBody> = object : Parcelable.Creator<JfsGetRequestBody> {

        // A null ownerAuthId survives the round trip, while a null name makes the !! throw.
        override fun createFromParcel(source: Parcel) = JfsGetRequestBody(
          source.readString()!!,
          source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<JfsGetRequestBody>(size)

      }
    }
}

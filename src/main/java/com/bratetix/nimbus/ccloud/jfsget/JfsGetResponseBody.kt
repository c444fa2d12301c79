/*
 * Holds owner identifiers, a name, a tag and two CustomJsonObject values, parcelled as four
 * strings followed by the two objects, and read back by CREATOR in that same order.
 */
package com.bratetix.nimbus.ccloud.jfsget

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body
import com.bratetix.nimbus.ccloud.CustomJsonObject

data class JfsGetResponseBody(
  val ownerAuthId: String,
  val ownerUuid: String,
  val name: String,
  val tag: String,
  val metadata: CustomJsonObject,
  val content: CustomJsonObject,
) : Body() {
  override fun writeToParcel(dest: Parcel, flags: Int) {
    with(dest) {
      writeString(ownerAuthId)
      writeString(ownerUuid)
      writeString(name)
      writeString(tag)
      // writeParcelable stores the object's class name ahead of its data, which readParcelable
      // needs in order to find the right creator.
      writeParcelable(metadata, flags)
      writeParcelable(content, flags)
    }
  }
    companion object {
    @JvmField val CREATOR: Parcelable.Creator<JfsGetResponseBody> = object : Parcelable.Creator<JfsGetResponseBody> {

        override fun createFromParcel(source: Parcel) = JfsGetResponseBody(
          source.readString()!!,
          source.readString()!!,
          source.readString()!!,
          source.readString()!!,
          source.readParcelable<CustomJsonObject>(JfsGetResponseBody::class.java.classLoader)!!,
          source.readParcelable<CustomJsonObject>(JfsGetResponseBody::class.java.classLoader)!!
        )

        override fun newArray(size: Int) = arrayOfNulls<JfsGetResponseBody>(size)

      }
    }
}

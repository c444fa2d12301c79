/*
 * Request body carrying a model id, a hardware version and a map of current versions. It is
 * flattened into a parcel as two strings, then an entry count, then alternating key and value
 * strings.
 */
package com.bratetix.nimbus.ccloud.firpol

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body

data class FirPolRequestBody(
    val model_id: String,
    val hw_version: String,
    val current_versions: HashMap<String, String>
) : Body() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(model_id)
        out.writeString(hw_version)
        // The count goes first so createFromParcel knows how many pairs follow; a map of two
        // entries writes 2 and then four strings.
        out.writeInt(current_versions.size)
        for ((key, value) in current_versions.entries) {
            out.writeString(key)
            out.writeString(value)
        }
    }

    companion object CREATOR : Parcelable.Creator<FirPolRequestBody> {

        override fun createFromParcel(parcel: Parcel): FirPolRequestBody {
            val model_id = parcel.readString()
            val hw_version = parcel.readString()
            val size = parcel.readInt()
            // The map is presized to the count. Each key is read before its value to match the
            // write order, and a null key or value throws through !!.
            val map = HashMap<String, String>(size);
            for (i in 0 until size) {
                map.put(parcel.readString()!!, parcel.readString()!!)
            }

            return FirPolRequestBody(
                model_id = model_id!!,
                hw_version = hw_version!!,
                current_versions = map
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<FirPolRequestBody>(size)
    }
}

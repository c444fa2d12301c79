/*
 * Carries a name, a tag and a string map, and writes them to a Parcel in a fixed order: name, tag,
 * entry count, then alternating key and value strings. The Parcel constructor must read in exactly
 * that order, since a mismatch would shift every later field.
 */
package com.bratetix.nimbus.ccloud.jfsput

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.Body

import java.util.HashMap

data class JfsPutRequestBody(
    val name: String,
    val tag: String,
    val content: HashMap<String, String>
) : Body() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(name)
            writeString(tag)
            writeInt(content.size)
            content.forEach {
                writeString(it.key)
                writeString(it.value)
            }
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.run {
            // The !! throws a NullPointerException if the parcel holds a null string here.
            readString()!!
        },
        parcel.run {
            readString()!!
        },
        hashMapOf<String, String>().apply {
            // Entries are stored as read, without null checks
            @Suppress("UNCHECKED_CAST")
            val entries = this as HashMap<String?, String?>
            // The count written by writeToParcel tells how many key-value pairs follow, and a
            // count of zero leaves the map empty.
            val count = parcel.readInt()
            for (i in 0 until count) {
                val key = parcel.readString()
                val value = parcel.readString()
                entries.put(key, value)
            }
        }
    )

    companion object CREATOR : Parcelable.Creator<JfsPutRequestBody> {
        override fun createFromParcel(parcel: Parcel): JfsPutRequestBody = JfsPutRequestBody(parcel)
        override fun newArray(size: Int): Array<JfsPutRequestBody?> = arrayOfNulls(size)
    }
}

/*
 * Store-blob result body holding an optional unavailable flag, an id and an error text. The
 * nullable Boolean is parceled as a presence int followed, only when present, by a value int; the
 * two strings follow in order.
 */
package com.bratetix.nimbus.ccloud.log.storeblob

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body

data class LogStoreBlobResponseBody(
    val unavailable: Boolean?,
    val id: String?,
    val error: String?
) : Body() {

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<LogStoreBlobResponseBody> {
                override fun createFromParcel(source: Parcel) =
                    LogStoreBlobResponseBody(
                        (source.readInt() != 0).let { set -> if (set) source.readInt() != 0 else null },
                        source.readString(),
                        source.readString()
                    )

                override fun newArray(size: Int) = arrayOfNulls<LogStoreBlobResponseBody?>(size)
            }
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // Example: null writes [0], true writes [1, 1], false writes [1, 0].
        unavailable.let { value ->
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (value) 1 else 0)
            }
        }
        // writeString accepts null, and readString gives null back, so id and error round-trip
        // even when absent.
        dest.writeString(id)
        dest.writeString(error)
    }
}

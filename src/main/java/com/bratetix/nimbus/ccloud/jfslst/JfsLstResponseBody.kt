/*
 * Flattens a list result into an Android Parcel and rebuilds it. The filter-free total goes first,
 * then the entry count, then each entry's own parcel form in list order, and the creator reads
 * them back in that sequence.
 */
package com.bratetix.nimbus.ccloud.jfslst

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

data class JfsLstResponseBody(
    val totalWithoutFilters: Int,
    val entries: List<JfsLstResponseEntry>
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(totalWithoutFilters)
        // The size prefix tells createFromParcel how many entries to read, so an empty list writes
        // 0 and reads back as an empty list.
        dest.writeInt(entries.size)
        for (entry in entries) {
            entry.writeToParcel(dest, flags)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<JfsLstResponseBody> {
        override fun createFromParcel(parcel: Parcel): JfsLstResponseBody {
            val totalWithoutFilters = parcel.readInt()
            val size = parcel.readInt()
            val entries = ArrayList<JfsLstResponseEntry>(size)
            // Each entry reads from the parcel's current position, so entry write and read order
            // must match exactly.
            repeat(size) {
                entries.add(JfsLstResponseEntry.CREATOR.createFromParcel(parcel))
            }
            return JfsLstResponseBody(totalWithoutFilters, entries)
        }

        override fun newArray(size: Int) = arrayOfNulls<JfsLstResponseBody?>(size)
    }
}

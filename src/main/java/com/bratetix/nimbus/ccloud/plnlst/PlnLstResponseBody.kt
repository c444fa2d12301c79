/*
 * Parcels a total and a list of PlnLstResponseEntry objects, writing the total, then the entry
 * count, then each entry in order.
 */
package com.bratetix.nimbus.ccloud.plnlst

import android.os.Parcel
import android.os.Parcelable

data class PlnLstResponseBody(
    val total: Int,
    val list: List<PlnLstResponseEntry>
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<PlnLstResponseBody> {
        override fun createFromParcel(parcel: Parcel): PlnLstResponseBody {
            val total = parcel.readInt()
            // The count read here drives (1..n), so 3 yields three entries, while 0 gives the
            // range 1..0 and an empty list.
            val list = (1..parcel.readInt()).map { PlnLstResponseEntry.CREATOR.createFromParcel(parcel) }
            return PlnLstResponseBody(
                total,
                list
            )
        }

        override fun newArray(size: Int): Array<PlnLstResponseBody?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The total is written separately from list.size, so the two values need not match.
        parcel.writeInt(total)
        parcel.writeInt(list.size)
        list.forEach { it.writeToParcel(parcel, flags) }
    }
}

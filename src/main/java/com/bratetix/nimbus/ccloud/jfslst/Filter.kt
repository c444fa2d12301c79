/*
 * Describes a text filter (a value with regex and case-insensitive flags) and flattens it into a
 * Parcel as the string followed by two ints.
 */
package com.bratetix.nimbus.ccloud.jfslst

import android.os.Parcel
import android.os.Parcelable

data class Filter(
    val value: String,
    val regex: Boolean,
    val caseInsensitive: Boolean
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        // Booleans are written as 1 or 0, and reading treats any nonzero int as true; regex true
        // with caseInsensitive false writes value, 1, 0.
        parcel.writeInt(if (regex) 1 else 0)
        parcel.writeInt(if (caseInsensitive) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Filter> {
        override fun createFromParcel(parcel: Parcel): Filter {
            return Filter(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Filter?> {
            return arrayOfNulls(size)
        }
    }
}

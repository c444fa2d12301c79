/*
 * Parcelable with no state of its own: it writes one int and reads it back to rebuild an empty
 * Body.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcel
import android.os.Parcelable

open class Body() : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<Body> {
        override fun createFromParcel(parcel: Parcel): Body {
            // Consumes the int that writeToParcel wrote, so later reads from the same parcel stay
            // aligned.
            parcel.readInt()
            return Body()
        }

        override fun newArray(size: Int): Array<Body?> {
            return arrayOfNulls(size)
        }
    }
}

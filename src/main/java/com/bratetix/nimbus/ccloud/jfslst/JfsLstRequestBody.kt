/*
 * Holds the body of a jfslst request, which is two optional filters for name and tag, and parcels
 * each one behind an int flag that says whether a filter follows.
 */
package com.bratetix.nimbus.ccloud.jfslst

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.Body

data class JfsLstRequestBody(
    val name: Filter?,
    val tag: Filter?
) : Body() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null filter writes only 0; otherwise it writes 1 and then its fields, so name null
        // with tag set gives 0, 1, then the tag fields.
        if (name == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            name.writeToParcel(parcel, flags)
        }
        if (tag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            tag.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<JfsLstRequestBody> {
        override fun createFromParcel(parcel: Parcel): JfsLstRequestBody {
            // Left-to-right argument evaluation reads the name flag and filter before the tag
            // ones.
            return JfsLstRequestBody(
                if (parcel.readInt() == 0) null else Filter.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Filter.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<JfsLstRequestBody?> {
            return arrayOfNulls(size)
        }
    }
}

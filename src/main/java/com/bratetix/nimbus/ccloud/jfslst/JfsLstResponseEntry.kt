/*
 * Parcels one listing entry: owner strings, an owner flag, name and tag, a nested metadata object
 * and a permission list. The creator reads them back positionally in the same order.
 */
package com.bratetix.nimbus.ccloud.jfslst

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CustomJsonObject

data class JfsLstResponseEntry(
    val ownerAuthId: String,
    val ownerUuid: String,
    val isOwner: Boolean,
    val name: String,
    val tag: String,
    val metadata: CustomJsonObject,
    val permissions: List<String>
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ownerAuthId)
        dest.writeString(ownerUuid)
        // The flag travels as an int, 1 or 0, and reads back as true for any non-zero value.
        dest.writeInt(if (isOwner) 1 else 0)
        dest.writeString(name)
        dest.writeString(tag)
        // writeParcelable stores the class name before the object, so the reader must supply a
        // class loader to resolve it.
        dest.writeParcelable(metadata, flags)
        dest.writeStringList(permissions)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<JfsLstResponseEntry> {
        override fun createFromParcel(parcel: Parcel) = JfsLstResponseEntry(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readParcelable<CustomJsonObject>(JfsLstResponseEntry::class.java.classLoader)!!,
            parcel.createStringArrayList()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<JfsLstResponseEntry?>(size)
    }
}

/*
 * Carries a site request's user metadata (a preferred flag, contacts, tags, preferred devices and
 * notes) through an Android Parcel. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order, because the parcel holds no field names.
 */
package com.bratetix.nimbus.ccloud.sites

import android.os.Parcel
import android.os.Parcelable

data class SiteRequestUserMetadata(
    val preferred: Boolean,
    val contacts: List<SiteRequestContact>,
    val tags: List<String>,
    val preferredDevices: List<String>,
    val notes: String,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (preferred) 1 else 0)
        // The contact count goes first so createFromParcel knows how many contacts to read back.
        // For example, two contacts write 2 and then both contacts inline.
        parcel.writeInt(contacts.size)
        contacts.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeStringList(tags)
        parcel.writeStringList(preferredDevices)
        parcel.writeString(notes)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SiteRequestUserMetadata> {
        override fun createFromParcel(parcel: Parcel): SiteRequestUserMetadata {
            return SiteRequestUserMetadata(
                parcel.readInt() != 0,
                List(parcel.readInt()) {
                    SiteRequestContact.CREATOR.createFromParcel(parcel)
                },
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SiteRequestUserMetadata?> = arrayOfNulls(size)
    }
}

/*
 * Holds a contact person as six strings and writes them to a Parcel in declaration order, and
 * createFromParcel reads them back in that same order.
 */
package com.bratetix.nimbus.ccloud.sites

import android.os.Parcel
import android.os.Parcelable

data class SiteRequestContact(
    val name: String,
    val surname: String,
    val phone: String,
    val mobile: String,
    val email: String,
    val role: String,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(surname)
        parcel.writeString(phone)
        parcel.writeString(mobile)
        parcel.writeString(email)
        parcel.writeString(role)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SiteRequestContact> {
        override fun createFromParcel(parcel: Parcel): SiteRequestContact {
            // Every field is read with !!, so a null string at any of the six positions fails here
            // with a NullPointerException.
            return SiteRequestContact(
                name = parcel.readString()!!,
                surname = parcel.readString()!!,
                phone = parcel.readString()!!,
                mobile = parcel.readString()!!,
                email = parcel.readString()!!,
                role = parcel.readString()!!,
            )
        }

        override fun newArray(size: Int): Array<SiteRequestContact?> {
            return arrayOfNulls(size)
        }
    }
}

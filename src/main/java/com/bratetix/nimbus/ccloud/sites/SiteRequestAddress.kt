/*
 * Holds a postal address with coordinates and writes it to a Parcel as five strings followed by
 * two doubles. SiteRequest writes it inline inside its own parcel, so createFromParcel must read
 * exactly these fields in the same order and leave the position where the outer reader continues.
 */
package com.bratetix.nimbus.ccloud.sites

import android.os.Parcel
import android.os.Parcelable

data class SiteRequestAddress(
    val addressLine1: String,
    val addressLine2: String,
    val city: String,
    val country: String,
    val zipCode: String,
    val latitude: Double,
    val longitude: Double,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressLine1)
        parcel.writeString(addressLine2)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(zipCode)
        // The coordinates are written last, latitude before longitude; swapping this order here or
        // in the reader would silently exchange the two values.
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SiteRequestAddress> {
        override fun createFromParcel(parcel: Parcel): SiteRequestAddress {
            return SiteRequestAddress(
                addressLine1 = parcel.readString()!!,
                addressLine2 = parcel.readString()!!,
                city = parcel.readString()!!,
                country = parcel.readString()!!,
                zipCode = parcel.readString()!!,
                latitude = parcel.readDouble(),
                longitude = parcel.readDouble(),
            )
        }

        override fun newArray(size: Int): Array<SiteRequestAddress?> {
            return arrayOfNulls(size)
        }
    }
}

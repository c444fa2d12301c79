/*
 * Holds a site's postal address and coordinates and flattens them into an Android Parcel for
 * SiteResponse, which nests it inline. The five strings, then latitude and longitude, are written
 * and read in the same order.
 */
package com.bratetix.nimbus.ccloud.sites

import android.os.Parcel
import android.os.Parcelable

data class SiteResponseAddress(
    val addressLine1: String,
    val addressLine2: String,
    val city: String,
    val country: String,
    val zipCode: String,
    val latitude: Double,
    val longitude: Double
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(addressLine1)
        parcel.writeString(addressLine2)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(zipCode)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SiteResponseAddress> {
        override fun createFromParcel(parcel: Parcel): SiteResponseAddress {
            // Each readString()!! throws if the parcel yields null in that slot. writeToParcel
            // never writes null here, since every string field is a non-null String.
            return SiteResponseAddress(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<SiteResponseAddress?> {
            return arrayOfNulls(size)
        }
    }
}

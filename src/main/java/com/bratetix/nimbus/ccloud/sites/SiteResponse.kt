/*
 * Holds one site as returned by the cloud service, with its address and device counts, and can
 * pass through an Android Parcel. As a CloudResponse it reports no error, since errorCode and
 * errorMessage always return null. The address is written inline inside the site's own parcel
 * data, so the reads on either side of it must match the writes in order.
 */
package com.bratetix.nimbus.ccloud.sites

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CloudResponse

data class SiteResponse(
    val authenticationId: String,
    val type: String,
    val name: String,
    val address: SiteResponseAddress,
    val rootNode: String,
    val deviceNumber: Long,
    val deviceWithAnomalies: Long,
    val offlineDevices: Long,
) : CloudResponse, Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authenticationId)
        parcel.writeString(type)
        parcel.writeString(name)
        // The address writes its own fields here, between name and rootNode, and createFromParcel
        // reads it back at the same point. Moving either call would shift every later field.
        address.writeToParcel(parcel, flags)
        parcel.writeString(rootNode)
        parcel.writeLong(deviceNumber)
        parcel.writeLong(deviceWithAnomalies)
        parcel.writeLong(offlineDevices)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SiteResponse> {
        override fun createFromParcel(parcel: Parcel): SiteResponse {
            return SiteResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                SiteResponseAddress.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<SiteResponse?> {
            return arrayOfNulls(size)
        }
    }

    override val errorCode: Int?
        get() = null

    override val errorMessage: String?
        get() = null
}

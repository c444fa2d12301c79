/*
 * Holds one device entry of a resource list and moves it through an Android Parcel. writeToParcel
 * and createFromParcel must walk the fields in exactly the same order, because the parcel carries
 * no field names. The nullable Int and the list are each preceded by a 0/1 presence flag, and each
 * optional id is written and read by its own class.
 */
package com.bratetix.nimbus.ccloud.resourcelist

import android.os.Parcel
import android.os.Parcelable

data class ResourceListGetDeviceResponse(
    val authenticationId: String,
    val uuid: String,
    val deviceId32: String,
    val name: String,
    val resourceContext: String,
    val anomalies: Int?,
    val siteAuthenticationId: String,
    val siteName: String?,
    val ownerAuthenticationId: String,
    val ownerUserIdentifier: String,
    val newFlag: Boolean,
    val deviceModelId: String?,
    val deviceModelDescription: String?,
    val deviceModelGroup: String?,
    val optionalIds: ArrayList<ResourceListGetDeviceOptionalIdResponse>?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ResourceListGetDeviceResponse> {
        override fun createFromParcel(parcel: Parcel): ResourceListGetDeviceResponse {
            // Required strings are read with !!, so a null in one of those slots throws; nullable
            // strings come back as null.
            return ResourceListGetDeviceResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt()
                    .let { size -> ArrayList<ResourceListGetDeviceOptionalIdResponse>(size).apply {
                        // Reads exactly the written count of nested items, and each item consumes
                        // its own type and id strings in turn.
                        repeat(size) {
                            add(ResourceListGetDeviceOptionalIdResponse.createFromParcel(parcel))
                        }
                    } }
            )
        }

        override fun newArray(size: Int): Array<ResourceListGetDeviceResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(authenticationId)
        out.writeString(uuid)
        out.writeString(deviceId32)
        out.writeString(name)
        out.writeString(resourceContext)
        // For example, anomalies = 5 writes 1 and then 5, while null writes only 0, so the reader
        // skips the second read.
        if(anomalies == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(anomalies)
        }
        out.writeString(siteAuthenticationId)
        out.writeString(siteName)
        out.writeString(ownerAuthenticationId)
        out.writeString(ownerUserIdentifier)
        // Stored as 1 or 0; the reader treats any nonzero int as true.
        out.writeInt(if(newFlag) 1 else 0)
        out.writeString(deviceModelId)
        out.writeString(deviceModelDescription)
        out.writeString(deviceModelGroup)
        // Two ids produce 1 and 2, then the type and id of the first, then those of the second.
        if(optionalIds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(optionalIds.size)
            optionalIds.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

}

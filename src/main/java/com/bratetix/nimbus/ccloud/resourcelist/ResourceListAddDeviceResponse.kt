/*
 * Carries the device record returned after adding a device to a resource list and moves it across
 * a Parcel. The write method and the reading constructor must visit the fields in the same order.
 * The nullable int and the optional list each get a 1 or 0 presence flag first, while nullable
 * strings rely on writeString storing null directly.
 */
package com.bratetix.nimbus.ccloud.resourcelist

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

data class ResourceListAddDeviceResponse(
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
    val optionalIds: ArrayList<ResourceListAddDeviceOptionalIdResponse>?
) : Parcelable, CloudResponse {
    /**
     * Reads follow the order used by writeToParcel. For anomalies, a flag of 0 gives null;
     * otherwise the next int is the value. For optionalIds, a flag of 0 gives null; otherwise a
     * size follows and that many items are read inline. A present empty list is written as 1 then
     * 0, and IntRange(0, -1) is empty, so it comes back as an empty list rather than null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().takeIf { it != 0 }?.run { parcel.readInt() },
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        ArrayList<ResourceListAddDeviceOptionalIdResponse>().let {
            if(parcel.readInt() == 0){
                null
            }else{
                val size = parcel.readInt()
                it.apply {
                    for(i in IntRange(0, size-1)){
                        add(ResourceListAddDeviceOptionalIdResponse.createFromParcel(parcel))
                    }
                }
            }
        }
    )

    /**
     * This type never reports an error; both error fields are always null.
     */
    override val errorCode: Int? get() = null

    override val errorMessage: String? get() = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authenticationId)
        parcel.writeString(uuid)
        parcel.writeString(deviceId32)
        parcel.writeString(name)
        parcel.writeString(resourceContext)
        // Writes 1 then the value when anomalies is set, for example 1 then 3 for three, or only 0
        // when it is null.
        parcel.writeInt(anomalies?.run { 1 }?:0)
        anomalies?.run {
            parcel.writeInt(this)
        }
        parcel.writeString(siteAuthenticationId)
        parcel.writeString(siteName)
        parcel.writeString(ownerAuthenticationId)
        parcel.writeString(ownerUserIdentifier)
        parcel.writeInt(if (newFlag) 1 else 0)
        parcel.writeString(deviceModelId)
        parcel.writeString(deviceModelDescription)
        parcel.writeString(deviceModelGroup)
        val optionalIdsSize = optionalIds?.size
        parcel.writeInt(optionalIdsSize?.run { 1 }?:0)// 1 when the list is present
        optionalIdsSize?.let {
            parcel.writeInt(it)
            // Items are written inline without class names, which is why the reader calls the item
            // creator directly.
            for(optionalId:ResourceListAddDeviceOptionalIdResponse in optionalIds.orEmpty()){
                optionalId.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ResourceListAddDeviceResponse> {
        override fun createFromParcel(parcel: Parcel): ResourceListAddDeviceResponse {
            return ResourceListAddDeviceResponse(parcel)
        }

        override fun newArray(size: Int): Array<ResourceListAddDeviceResponse?> {
            return arrayOfNulls(size)
        }
    }
}

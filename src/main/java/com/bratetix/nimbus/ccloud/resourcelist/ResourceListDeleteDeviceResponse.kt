/*
 * Represents a delete-device reply with no fields. It is parcelled as a single placeholder int of
 * 1, which the creator reads and discards so the parcel position stays in step.
 */
package com.bratetix.nimbus.ccloud.resourcelist

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

class ResourceListDeleteDeviceResponse : CloudResponse{

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
    }
    override fun describeContents() = 0
    override val errorCode: Int? get() = null
    override val errorMessage: String? get() = null
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<ResourceListDeleteDeviceResponse> {
            override fun createFromParcel(parcel: Parcel): ResourceListDeleteDeviceResponse {
                parcel.readInt()
                return ResourceListDeleteDeviceResponse()
            }

            override fun newArray(size: Int): Array<ResourceListDeleteDeviceResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}

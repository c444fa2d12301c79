/*
 * Holds three non-null strings, reports no error code or message, and copies its fields through an
 * Android Parcel in a fixed order.
 */
package com.bratetix.nimbus.ccloud.addelemcustomcontainer

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

data class AddElementCustomContainerResponse(
    val parentContainerUuid: String,
    val label: String,
    val uuid: String
) : CloudResponse {

    /**
     * Always null, as is errorMessage, so this type never carries an error through the
     * CloudResponse error properties.
     */
    override val errorCode: Int? get() {
        return null
    }

    override val errorMessage: String? get() {
        return null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(parentContainerUuid)
        parcel.writeString(label)
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddElementCustomContainerResponse> {
        override fun createFromParcel(parcel: Parcel): AddElementCustomContainerResponse {
            // Reads in the order writeToParcel writes, and each !! throws if a null string was
            // stored.
            return AddElementCustomContainerResponse(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AddElementCustomContainerResponse?> {
            return arrayOfNulls(size)
        }
    }
}

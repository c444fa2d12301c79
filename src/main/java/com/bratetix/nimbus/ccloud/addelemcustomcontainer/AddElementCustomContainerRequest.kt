/*
 * Holds five strings and flattens them into an Android Parcel and back, so the request can be
 * passed between components. The writer and the CREATOR reader must handle the fields in the same
 * order.
 */
package com.bratetix.nimbus.ccloud.addelemcustomcontainer

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudRequest

data class AddElementCustomContainerRequest(
    val elementUuid: String?,
    val id32: String?,
    val type: String,
    val label: String,
    val siteAuthenticationId: String
) : CloudRequest {
    /**
     * Fields are written in constructor order, and createFromParcel reads them back by position,
     * so reordering one side without the other shifts every value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(elementUuid)
        parcel.writeString(id32)
        parcel.writeString(type)
        parcel.writeString(label)
        parcel.writeString(siteAuthenticationId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddElementCustomContainerRequest> {
        override fun createFromParcel(parcel: Parcel): AddElementCustomContainerRequest {
            // The first two reads may yield null, while the last three are asserted non-null and
            // throw if null was stored.
            return AddElementCustomContainerRequest(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AddElementCustomContainerRequest?> {
            return arrayOfNulls(size)
        }
    }
}

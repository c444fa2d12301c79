/*
 * Describes a site to send as a cloud request and flattens it into a Parcel field by field,
 * handing the address and the optional user metadata to their own Parcelable code.
 * createFromParcel must read in exactly the write order, since the parcel carries no field names.
 */
package com.bratetix.nimbus.ccloud.sites

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudRequest

data class SiteRequest(
    val type: String,
    val name: String,
    val address: SiteRequestAddress,
    val imageBase64: String,
    val notes: String,
    val userMetadata: SiteRequestUserMetadata? = null,
    val siteContext: String,
) : CloudRequest {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(name)
        address.writeToParcel(parcel, flags)
        parcel.writeString(imageBase64)
        parcel.writeString(notes)
        // An int flag comes before the metadata, 0 for absent and 1 for present, because the
        // reader otherwise could not tell null from written metadata bytes.
        if (userMetadata == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            userMetadata.writeToParcel(parcel, flags)
        }
        parcel.writeString(siteContext)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SiteRequest> {
        override fun createFromParcel(parcel: Parcel): SiteRequest {
            // Each required string is read with !!, so a null string at any position throws a
            // NullPointerException here.
            return SiteRequest(
                type = parcel.readString()!!,
                name = parcel.readString()!!,
                address = SiteRequestAddress.createFromParcel(parcel),
                imageBase64 = parcel.readString()!!,
                notes = parcel.readString()!!,
                userMetadata = if (parcel.readInt() == 0) null else SiteRequestUserMetadata.createFromParcel(parcel),
                siteContext = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SiteRequest?> {
            return arrayOfNulls(size)
        }
    }
}

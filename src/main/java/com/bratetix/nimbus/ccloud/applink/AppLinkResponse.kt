/*
 * Holds two strings and two integers, with Gson mapping the JSON keys aptId and actcode onto
 * apartmentId and activationCode. All four values are copied through an Android Parcel.
 */
package com.bratetix.nimbus.ccloud.applink

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse
import com.google.gson.annotations.SerializedName

data class AppLinkResponse(
    val deviceUuid: String,
    val slave: Int,
    @SerializedName("aptId")
    val apartmentId: Int,
    @SerializedName("actcode")
    val activationCode: String
) : CloudResponse {
    /**
     * Fixed at null, like errorMessage, so this type never reports an error.
     */
    override val errorCode: Int? get() {
        return null
    }

    override val errorMessage: String? get() {
        return null
    }

    /**
     * Strings and ints are interleaved, so createFromParcel must use the matching typed read at
     * each position, for example readInt second for slave.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceUuid)
        parcel.writeInt(slave)
        parcel.writeInt(apartmentId)
        parcel.writeString(activationCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AppLinkResponse> {
        override fun createFromParcel(parcel: Parcel): AppLinkResponse {
            return AppLinkResponse(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AppLinkResponse?> {
            return arrayOfNulls(size)
        }
    }
}

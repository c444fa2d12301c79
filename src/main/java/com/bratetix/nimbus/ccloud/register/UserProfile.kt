package com.bratetix.nimbus.ccloud.register

import android.os.Parcel
import android.os.Parcelable

/**
 * Optional profile sent with user/register. Every field is optional; a null field is left out of
 * the JSON.
 */
data class UserProfile(
    val role: String? = null,
    val countryCode: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is role, countryCode, and createFromParcel reads the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(role)
        parcel.writeString(countryCode)
    }

    companion object CREATOR : Parcelable.Creator<UserProfile> {
        override fun createFromParcel(source: Parcel): UserProfile {
            return UserProfile(
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<UserProfile?> {
            return arrayOfNulls(size)
        }
    }
}

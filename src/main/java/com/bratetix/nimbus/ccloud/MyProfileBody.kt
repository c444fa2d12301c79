package com.bratetix.nimbus.ccloud

import android.os.Parcel
import android.os.Parcelable

/**
 * Profile body of setmyprofile (request and response) and getmyprofile (response). Every field is
 * optional; a null field is left out of the JSON.
 */
data class MyProfileBody(
    val firstName: String? = null,
    val lastName: String? = null,
    val userType: String? = null,
    val countryCode: String? = null,
    val languageCode: String? = null
) : Body() {

    /**
     * The order must match createFromParcel. No class name is written, so the reader must already
     * know this type.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(userType)
        parcel.writeString(countryCode)
        parcel.writeString(languageCode)
    }

    companion object CREATOR : Parcelable.Creator<MyProfileBody> {
        override fun createFromParcel(parcel: Parcel): MyProfileBody {
            return MyProfileBody(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MyProfileBody?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a profile-update response, which has the request's fields plus an error object. It writes
 * them to a Parcel in a fixed order so that createFromParcel can rebuild the object.
 */
package com.bratetix.nimbus.ccloud.setmyprofile

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login
import com.bratetix.nimbus.ccloud.MyProfileBody

data class SetMyProfileResponseContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    override val error: Error,
    val body: MyProfileBody,
) : CcapiResponseContent() {

    /**
     * Zero means the object reports no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is version, login, endpoint, error, body. The error comes before the body, and the
     * reader must follow the same sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        login.writeToParcel(parcel, flags)
        endpoint.writeToParcel(parcel, flags)
        error.writeToParcel(parcel, flags)
        body.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<SetMyProfileResponseContent> {
        override fun createFromParcel(parcel: Parcel): SetMyProfileResponseContent {
            // If the version string in the parcel is null, !! throws a NullPointerException.
            return SetMyProfileResponseContent(
                parcel.readString()!!,
                Login.CREATOR.createFromParcel(parcel),
                Endpoint.CREATOR.createFromParcel(parcel),
                Error.CREATOR.createFromParcel(parcel),
                MyProfileBody.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SetMyProfileResponseContent?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Bundles the request version, login, endpoint and registration body into one content object and
 * serializes them into a single Parcel stream. Each nested object writes its fields inline after
 * the version string, so reading must call the creators in the same sequence to find where each
 * object starts.
 */
package com.bratetix.nimbus.ccloud.registerdevice

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class RegisterDeviceRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: RegisterDeviceRequestBody
) : CcapiRequestContent() {

    companion object CREATOR : Parcelable.Creator<RegisterDeviceRequestContent> {
        override fun createFromParcel(parcel: Parcel): RegisterDeviceRequestContent {
            // Order must match writeToParcel, with the version first and then Login, Endpoint and
            // body, each reading its own fields from the shared read position.
            return RegisterDeviceRequestContent(
                parcel.readString()!!,
                Login.CREATOR.createFromParcel(parcel),
                Endpoint.CREATOR.createFromParcel(parcel),
                RegisterDeviceRequestBody.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RegisterDeviceRequestContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        login.writeToParcel(parcel, flags)
        endpoint.writeToParcel(parcel, flags)
        body.writeToParcel(parcel, flags)
    }
}

/*
 * Gathers the version, login, endpoint and pin body of an OtpRun request into one parcelable
 * payload. Nested objects are written by calling their writeToParcel directly, so no class name
 * goes into the parcel and reading must use each type's CREATOR in the same order.
 */
package com.bratetix.nimbus.ccloud.otprun

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class OtpRunRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: OtpRunRequestBody
) : CcapiRequestContent() {

    /**
     * Order is version, login, endpoint, body; changing it here without changing createFromParcel
     * misaligns every later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(version)
        login.writeToParcel(dest, flags)
        endpoint.writeToParcel(dest, flags)
        body.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OtpRunRequestContent> = object : Parcelable.Creator<OtpRunRequestContent> {
            override fun createFromParcel(parcel: Parcel) = OtpRunRequestContent(
                parcel.readString()!!,
                Login.CREATOR.createFromParcel(parcel),
                Endpoint.CREATOR.createFromParcel(parcel),
                OtpRunRequestBody.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<OtpRunRequestContent>(size)
        }
    }
}

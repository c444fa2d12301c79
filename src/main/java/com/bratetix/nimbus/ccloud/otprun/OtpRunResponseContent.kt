/*
 * Carries one OTP-run reply (version, login, endpoint, error and a body) across Android Parcels.
 * writeToParcel and the CREATOR must walk the fields in the same order. That order is the version
 * string, then login, endpoint and error written inline by their own writers, then the body as a
 * Parcelable. Changing one side without the other misreads every later field.
 */
package com.bratetix.nimbus.ccloud.otprun

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.CustomJsonObject
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login

data class OtpRunResponseContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    override val error: Error,
    val body: CustomJsonObject
) : CcapiResponseContent() {
    companion object CREATOR : Parcelable.Creator<OtpRunResponseContent> {
        /**
         * Throws a NullPointerException if the version string or the body reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): OtpRunResponseContent {
            return OtpRunResponseContent(
                parcel.readString()!!,
                Login.CREATOR.createFromParcel(parcel),
                Endpoint.CREATOR.createFromParcel(parcel),
                Error.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(OtpRunResponseContent::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<OtpRunResponseContent?> {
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
        error.writeToParcel(parcel, flags)
        // The body goes through writeParcelable, so it must be read back with readParcelable
        // rather than a CREATOR call.
        parcel.writeParcelable(body, flags)
    }
}

/*
 * Holds the pin for an OtpRun request body and parcels it as a single string.
 */
package com.bratetix.nimbus.ccloud.otprun

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.Body

data class OtpRunRequestBody(
    val pin: String
) : Body() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pin)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OtpRunRequestBody> = object : Parcelable.Creator<OtpRunRequestBody> {
            // The pin is the only field, so it is read back directly; a null string throws
            // NullPointerException.
            override fun createFromParcel(parcel: Parcel) = OtpRunRequestBody(
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<OtpRunRequestBody>(size)
        }
    }
}

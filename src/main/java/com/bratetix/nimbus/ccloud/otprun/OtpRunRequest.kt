/*
 * Wraps an OtpRunRequestContent as the ccapi payload and parcels it by handing the work to that
 * content, adding no bytes of its own.
 */
package com.bratetix.nimbus.ccloud.otprun

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequest

data class OtpRunRequest(
    override val ccapi: OtpRunRequestContent
) : CcapiRequest<OtpRunRequestContent>() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ccapi.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OtpRunRequest> = object : Parcelable.Creator<OtpRunRequest> {
            // Must read through the content's CREATOR, because writeToParcel calls the content
            // directly and writes no class name or marker first.
            override fun createFromParcel(parcel: Parcel) = OtpRunRequest(
                OtpRunRequestContent.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<OtpRunRequest>(size)
        }
    }
}

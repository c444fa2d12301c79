/*
 * Wraps an OtpRunResponseContent as the ccapi payload of a response, parceling it by handing the
 * work to that content with no extra bytes of its own.
 */
package com.bratetix.nimbus.ccloud.otprun

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponse

data class OtpRunResponse(
    override val ccapi: OtpRunResponseContent
) : CcapiResponse<OtpRunResponseContent>() {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        ccapi.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OtpRunResponse> = object : Parcelable.Creator<OtpRunResponse> {
            // Reads through the content's CREATOR, matching the direct writeToParcel call.
            override fun createFromParcel(parcel: Parcel) = OtpRunResponse(
                OtpRunResponseContent.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<OtpRunResponse>(size)
        }
    }
}

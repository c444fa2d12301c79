/*
 * Envelope for the registration reply whose parcel form is only its content's fields, with the
 * content's creator obtained through kotlinx.parcelize's parcelableCreator rather than named
 * directly.
 */
package com.bratetix.nimbus.ccloud.registerdevice

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiResponse
import kotlinx.parcelize.parcelableCreator

data class RegisterDeviceResponse(
    override val ccapi: RegisterDeviceResponseContent
) : CcapiResponse<RegisterDeviceResponseContent>() {

    companion object CREATOR : Parcelable.Creator<RegisterDeviceResponse> {
        override fun createFromParcel(parcel: Parcel): RegisterDeviceResponse {
            // parcelableCreator supplies the Parcelable.Creator of RegisterDeviceResponseContent,
            // which reads from the same position where writeToParcel began writing.
            return RegisterDeviceResponse(parcelableCreator<RegisterDeviceResponseContent>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<RegisterDeviceResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ccapi.writeToParcel(parcel, flags)
    }
}

/*
 * Wraps device-registration request content in a Parcelable envelope, and both reading and writing
 * delegate straight to RegisterDeviceRequestContent.
 */
package com.bratetix.nimbus.ccloud.registerdevice

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequest

data class RegisterDeviceRequest(
    override val ccapi: RegisterDeviceRequestContent
) : CcapiRequest<RegisterDeviceRequestContent>() {

    companion object CREATOR : Parcelable.Creator<RegisterDeviceRequest> {
        override fun createFromParcel(parcel: Parcel): RegisterDeviceRequest {
            return RegisterDeviceRequest(RegisterDeviceRequestContent.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<RegisterDeviceRequest?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Adds no header of its own, so createFromParcel can pass the parcel straight to the content
     * creator.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ccapi.writeToParcel(parcel, flags)
    }
}

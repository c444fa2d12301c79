/*
 * Cloud response for a device unlink that carries no data: it reports no error code or message,
 * and its parcel form is a single int that createFromParcel skips before building a fresh
 * instance.
 */
package com.bratetix.nimbus.ccloud.devices

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

class DevicesUnlinkResponse : CloudResponse {
    /**
     * Both error properties return null, so callers never see an error from this response.
     */
    override val errorCode: Int?
        get() = null

    override val errorMessage: String?
        get() = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1) // Placeholder value, read back and discarded by CREATOR
    }

    companion object CREATOR : Parcelable.Creator<DevicesUnlinkResponse> {
        override fun createFromParcel(parcel: Parcel): DevicesUnlinkResponse {
            parcel.readInt()
            return DevicesUnlinkResponse()
        }

        override fun newArray(size: Int): Array<DevicesUnlinkResponse?> {
            return arrayOfNulls(size)
        }
    }
}

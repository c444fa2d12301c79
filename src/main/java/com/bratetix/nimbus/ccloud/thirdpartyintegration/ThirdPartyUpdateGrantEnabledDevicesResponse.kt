/*
 * Returns the enabled-device list after an update and parcels it with a presence flag, so that
 * both an absent list and an empty list survive a round trip unchanged. writeToParcel and
 * createFromParcel share one layout: the flag first, then the count and the devices only when the
 * flag is 1.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

data class ThirdPartyUpdateGrantEnabledDevicesResponse constructor(
    val enabledDevices: ArrayList<EnabledDevice>?
): CloudResponse {
    /**
     * No error is reported by this type, since both error properties return null.
     */
    override val errorCode: Int? get() {
        return null
    }

    override val errorMessage: String? get() {
        return null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) = dest!!.run {
        // For example, null writes only 0, while a list of three devices writes 1, then 3, then
        // three device records.
        if (this@ThirdPartyUpdateGrantEnabledDevicesResponse.enabledDevices == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(this@ThirdPartyUpdateGrantEnabledDevicesResponse.enabledDevices.size)
            for (each in this@ThirdPartyUpdateGrantEnabledDevicesResponse.enabledDevices) {
                each.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR :
        Parcelable.Creator<ThirdPartyUpdateGrantEnabledDevicesResponse> {
        override fun createFromParcel(parcel: Parcel?): ThirdPartyUpdateGrantEnabledDevicesResponse =
            parcel!!.run {
                ThirdPartyUpdateGrantEnabledDevicesResponse(
                    if (readInt() == 0) {
                        null
                    } else {
                        ArrayList<EnabledDevice>().apply {
                            val length = readInt()
                            for (i in 0 until length) {
                                add(EnabledDevice.CREATOR.createFromParcel(parcel))
                            }
                        }
                    }
                )
            }

        override fun newArray(size: Int): Array<ThirdPartyUpdateGrantEnabledDevicesResponse?> =
            arrayOfNulls(size)
    }
}

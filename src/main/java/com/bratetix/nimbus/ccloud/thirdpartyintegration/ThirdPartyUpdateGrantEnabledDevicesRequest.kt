/*
 * Carries a grant id and the complete new list of enabled devices for a request that updates which
 * devices a grant covers, and flattens both into a Parcel. Unlike the responses, the list is
 * non-null, so no presence flag precedes it: the parcel holds the id, the count, and then each
 * device in list order.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudRequest

data class ThirdPartyUpdateGrantEnabledDevicesRequest constructor(
    val secretGrantId: String,
    val enabledDevices: ArrayList<EnabledDevice>
) : CloudRequest {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) = dest!!.run {
        writeString(this@ThirdPartyUpdateGrantEnabledDevicesRequest.secretGrantId)
        writeInt(this@ThirdPartyUpdateGrantEnabledDevicesRequest.enabledDevices.size)
        for (each in this@ThirdPartyUpdateGrantEnabledDevicesRequest.enabledDevices) {
            each.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR :
        Parcelable.Creator<ThirdPartyUpdateGrantEnabledDevicesRequest> {
        override fun createFromParcel(parcel: Parcel?): ThirdPartyUpdateGrantEnabledDevicesRequest =
            parcel!!.run {
                ThirdPartyUpdateGrantEnabledDevicesRequest(
                    readString()!!,
                    ArrayList<EnabledDevice>().apply {
                        // This count must be the size written by writeToParcel, because the
                        // devices are read back with no terminator. A count of 0 rebuilds an empty
                        // list.
                        val length = readInt()
                        for (i in 0 until length) {
                            add(EnabledDevice.CREATOR.createFromParcel(parcel))
                        }
                    }
                )
            }

        override fun newArray(size: Int): Array<ThirdPartyUpdateGrantEnabledDevicesRequest?> =
            arrayOfNulls(size)
    }
}

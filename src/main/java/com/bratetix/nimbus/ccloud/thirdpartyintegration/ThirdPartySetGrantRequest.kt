/*
 * Carries a grant for a third-party registration, with its OAuth2 settings and the devices to
 * enable, as a parcelable CloudRequest. writeToParcel lays out the optional grant id, the
 * registration id, the nested OAuth2 record, a device count and then each device. createFromParcel
 * reads these back in the same order and hands the nested records to their own CREATOR objects, so
 * any change to one side must be mirrored on the other.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudRequest

data class ThirdPartySetGrantRequest(
    val secretGrantId: String?,
    val thirdPartyRegistrationId: String,
    val oAuth2: SetGrantRequestOAuth2,
    val enabledDevices: ArrayList<EnabledDevice>
) : CloudRequest {

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // secretGrantId may be null, and it is read back without !!, unlike the registration id,
        // which must be present.
        parcel.writeString(this.secretGrantId)
        parcel.writeString(this.thirdPartyRegistrationId)
        // The nested OAuth2 record writes straight into this parcel, so its fields sit between the
        // registration id and the device count.
        this.oAuth2.writeToParcel(parcel, flags)
        parcel.writeInt(this.enabledDevices.size)
        this.enabledDevices.forEach { it.writeToParcel(parcel, flags) }
    }

    class Creator : Parcelable.Creator<ThirdPartySetGrantRequest> {
        override fun createFromParcel(parcel: Parcel): ThirdPartySetGrantRequest {
            val secretGrantId = parcel.readString()
            val thirdPartyRegistrationId = parcel.readString()!!
            val oAuth2 = SetGrantRequestOAuth2.CREATOR.createFromParcel(parcel)
            // The count written before the devices sizes the list and bounds the loop; a count of
            // 0 gives an empty list.
            val enabledDevicesSize = parcel.readInt()
            val enabledDevices = ArrayList<EnabledDevice>(enabledDevicesSize)
            repeat(enabledDevicesSize) {
                enabledDevices.add(EnabledDevice.CREATOR.createFromParcel(parcel))
            }
            return ThirdPartySetGrantRequest(
                secretGrantId,
                thirdPartyRegistrationId,
                oAuth2,
                enabledDevices
            )
        }

        override fun newArray(size: Int): Array<ThirdPartySetGrantRequest?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdPartySetGrantRequest> = Creator()
    }
}

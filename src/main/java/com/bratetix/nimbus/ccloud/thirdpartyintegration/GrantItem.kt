/*
 * Describes one third-party grant: its registration and secret grant ids, an optional list of
 * enabled devices, an optional grant type and optional OAuth2 status, all parcelled field by
 * field. Nested EnabledDevice and GetGrantsOAuth2 values are written through their own
 * writeToParcel and read back through their CREATOR, so reading depends on those layouts matching.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable

data class GrantItem(
    val thirdPartyRegistrationId: String,
    val secretGrantId: String,
    val enabledDevices: ArrayList<EnabledDevice>?,     // Devices activés (si présent)
    val thirdPartyGrantType: String?,
    val oAuth2: GetGrantsOAuth2?
): Parcelable {

    /**
     * Both ids must be non-null in the parcel, because a null there makes !! throw
     * NullPointerException.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        // Flag de présence, puis taille de la liste
        if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
            ArrayList<EnabledDevice>(size).apply {
                repeat(size) {
                    add(EnabledDevice.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readString(),
        if (parcel.readInt() != 0) GetGrantsOAuth2.CREATOR.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(thirdPartyRegistrationId)
        parcel.writeString(secretGrantId)

        // enabledDevices : nullable ArrayList<EnabledDevice>
        if (enabledDevices == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count goes before the items so the reader knows how many devices to read. An
            // empty list writes 1 then 0, which stays distinct from the single 0 written for null.
            parcel.writeInt(enabledDevices.size)
            for (device in enabledDevices) {
                device.writeToParcel(parcel, flags)
            }
        }

        parcel.writeString(thirdPartyGrantType)

        if (oAuth2 == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            oAuth2.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GrantItem> {
        override fun createFromParcel(parcel: Parcel): GrantItem {
            return GrantItem(parcel)
        }

        override fun newArray(size: Int): Array<GrantItem?> {
            return arrayOfNulls(size)
        }
    }
}

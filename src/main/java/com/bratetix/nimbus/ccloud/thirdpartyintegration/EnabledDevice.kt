/*
 * Carries three optional device identifiers across Android component or process boundaries as a
 * Parcelable. The private parcel constructor reads the strings in the same order writeToParcel
 * writes them. CREATOR rebuilds instances both for the framework and for the device list nested in
 * GrantItem.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable

data class EnabledDevice(
    val id32: String?,
    val uuid: String?,
    val authId: String?
): Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id32)
        parcel.writeString(uuid)
        parcel.writeString(authId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EnabledDevice> {
        override fun createFromParcel(parcel: Parcel): EnabledDevice {
            return EnabledDevice(parcel)
        }

        override fun newArray(size: Int): Array<EnabledDevice?> {
            return arrayOfNulls(size)
        }
    }
}

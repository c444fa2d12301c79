/*
 * Mutable Parcelable holding five optional values: provider, providerData, uuid, secret and token.
 * Every field defaults to null, so Login() with no arguments is a valid empty instance that still
 * round-trips through a parcel.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcel
import android.os.Parcelable

data class Login(
    var provider: String? = null,
    var providerData: ProviderData? = null,
    var uuid: String? = null,
    var secret: String? = null,
    var token: String? = null
) : Parcelable {

    /**
     * Written field by field, with no class name, so callers read it back through Login.CREATOR.
     * providerData is nullable and goes through writeParcelable.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(provider)
        parcel.writeParcelable(providerData, flags)
        parcel.writeString(uuid)
        parcel.writeString(secret)
        parcel.writeString(token)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Login> {
        override fun createFromParcel(parcel: Parcel): Login {
            // Reads the values in exactly the order writeToParcel wrote them. ProviderData's class
            // loader lets the nested object be rebuilt, and readParcelable yields null where null
            // was written.
            return Login(
                parcel.readString(),
                parcel.readParcelable(ProviderData::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Login?> {
            return arrayOfNulls(size)
        }
    }
}

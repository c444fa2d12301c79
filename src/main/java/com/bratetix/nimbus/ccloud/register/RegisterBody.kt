/*
 * Holds the provider name, provider data and optional user profile for a registration, and writes
 * them to a Parcel and reads them back in one fixed field order.
 */
package com.bratetix.nimbus.ccloud.register

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body
import com.bratetix.nimbus.ccloud.ProviderData

data class RegisterBody (
    val provider : String,
    val providerData : ProviderData,
    val userProfile : UserProfile? = null

) : Body(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(provider)
        providerData.writeToParcel(parcel, flags)
        // A 1 or 0 flag tells the reader whether a profile follows, so a null profile writes only
        // 0.
        userProfile?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: parcel.writeInt(0)
    }

    companion object CREATOR : Parcelable.Creator<RegisterBody> {
        /**
         * Reads the fields in the order writeToParcel wrote them.
         */
        override fun createFromParcel(source: Parcel): RegisterBody {
            return RegisterBody(
                source.readString()!!,
                ProviderData.CREATOR.createFromParcel(source),
                if (source.readInt() == 0) null else UserProfile.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<RegisterBody?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Reports whether the grant named in a remove request was found, as a CloudResponse with no error
 * fields.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

data class ThirdPartyRemoveGrantResponse(
    val found: Boolean
) : CloudResponse {
    override fun describeContents(): Int = 0
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // found travels as an int: 1 for true and 0 for false.
        parcel.writeInt(if (found) 1 else 0)
    }

    class Creator : Parcelable.Creator<ThirdPartyRemoveGrantResponse> {
        override fun createFromParcel(parcel: Parcel) =
            ThirdPartyRemoveGrantResponse(parcel.readInt() != 0)

        override fun newArray(size: Int): Array<ThirdPartyRemoveGrantResponse?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdPartyRemoveGrantResponse> = Creator()
    }
}

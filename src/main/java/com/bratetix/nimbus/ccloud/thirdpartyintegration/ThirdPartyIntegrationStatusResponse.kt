/*
 * Carries a single result string from the cloud as a parcelable CloudResponse that never reports
 * an error code or message. The parcel holds only that string, which writeToParcel writes and the
 * Creator reads back.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

data class ThirdPartyIntegrationStatusResponse(
    val result: String
) : CloudResponse {
    override fun describeContents(): Int = 0
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(result)
    }

    class Creator : Parcelable.Creator<ThirdPartyIntegrationStatusResponse> {
        override fun createFromParcel(parcel: Parcel): ThirdPartyIntegrationStatusResponse =
            ThirdPartyIntegrationStatusResponse(parcel.readString()!!)

        override fun newArray(size: Int): Array<ThirdPartyIntegrationStatusResponse?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdPartyIntegrationStatusResponse> = Creator()
    }
}

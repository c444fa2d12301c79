/*
 * Wraps the single result string of unlinking a third-party integration and parcels it, with that
 * string as the only payload.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

data class ThirdPartyUnlinkIntegrationResponse constructor(
    val result: String
) : CloudResponse {
    /**
     * No error is reported by this type, since both error properties return null for every
     * instance.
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
        writeString(this@ThirdPartyUnlinkIntegrationResponse.result)
    }

    companion object CREATOR :
        Parcelable.Creator<ThirdPartyUnlinkIntegrationResponse> {
        /**
         * A null string read here throws at the !!, so the parcel must hold a non-null result.
         */
        override fun createFromParcel(parcel: Parcel?): ThirdPartyUnlinkIntegrationResponse =
            parcel!!.run {
                ThirdPartyUnlinkIntegrationResponse(
                    readString()!!
                )
            }

        override fun newArray(size: Int): Array<ThirdPartyUnlinkIntegrationResponse?> =
            arrayOfNulls(size)
    }

}

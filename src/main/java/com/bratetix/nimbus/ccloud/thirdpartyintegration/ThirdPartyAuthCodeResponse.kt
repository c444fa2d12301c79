/*
 * Wraps a single result string as a CloudResponse that can travel through a Parcel, written and
 * read as one string.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CloudResponse

data class ThirdPartyAuthCodeResponse(
    val result: String,
) : CloudResponse, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.result)
    }

    class Creator : Parcelable.Creator<ThirdPartyAuthCodeResponse> {
        override fun createFromParcel(source: Parcel): ThirdPartyAuthCodeResponse =
            ThirdPartyAuthCodeResponse(
                source.readString()!!,
            )

        override fun newArray(size: Int): Array<ThirdPartyAuthCodeResponse?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdPartyAuthCodeResponse> = Creator()
    }

    /**
     * errorCode and errorMessage are fixed to null, so every instance reports no error whatever
     * its result holds.
     */
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null
}

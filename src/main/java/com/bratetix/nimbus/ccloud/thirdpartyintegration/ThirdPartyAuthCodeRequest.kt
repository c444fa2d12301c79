/*
 * Bundles an auth code, a redirect URI and an optional scope as a CloudRequest that can cross a
 * Parcel. writeToParcel and Creator use the same field order.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CloudRequest

data class ThirdPartyAuthCodeRequest(
    val authCode: String,
    val redirectUri: String,
    val scope: String?,
) : CloudRequest, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order here differs from SetGrantRequestOAuth2, where scope sits between the code and
        // the URI, so the two types' parcels are not interchangeable.
        dest.writeString(this.authCode)
        dest.writeString(this.redirectUri)
        dest.writeString(this.scope)
    }

    class Creator : Parcelable.Creator<ThirdPartyAuthCodeRequest> {
        override fun createFromParcel(source: Parcel): ThirdPartyAuthCodeRequest =
            ThirdPartyAuthCodeRequest(
                source.readString()!!,
                source.readString()!!,
                source.readString(),
            )

        override fun newArray(size: Int): Array<ThirdPartyAuthCodeRequest?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThirdPartyAuthCodeRequest> = Creator()
    }
}

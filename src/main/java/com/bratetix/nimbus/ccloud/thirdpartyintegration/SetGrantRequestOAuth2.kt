/*
 * Holds an authorization code, an optional scope and a redirect URI, and writes them into a Parcel
 * in that fixed order. Creator reads them back in the same order.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable

data class SetGrantRequestOAuth2(
    val authorizationCode:String,
    val scope: String?,
    val redirectUri: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.authorizationCode)
        // scope may be null, and Parcel.writeString records that null, so the matching readString
        // returns null. That is why only this field skips the !! on the read side.
        dest.writeString(this.scope)
        dest.writeString(this.redirectUri)
    }

    class Creator : Parcelable.Creator<SetGrantRequestOAuth2> {
        override fun createFromParcel(source: Parcel): SetGrantRequestOAuth2 =
            SetGrantRequestOAuth2(
                source.readString()!!,
                source.readString(),
                source.readString()!!,
            )

        override fun newArray(size: Int): Array<SetGrantRequestOAuth2?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SetGrantRequestOAuth2> = Creator()
    }
}

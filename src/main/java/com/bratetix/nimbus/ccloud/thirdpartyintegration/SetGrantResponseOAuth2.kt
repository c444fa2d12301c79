/*
 * Holds four nullable values (token, expiry, TTL, scope) and writes them into a Parcel in that
 * order. Strings carry null natively, but each Long is preceded by an Int flag. Creator reads the
 * same sequence back, so both sides must change together.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable

data class SetGrantResponseOAuth2(
    val accessToken: String?,
    val accessTokenExpiryMillis: Long?,
    val accessTokenTtlSec: Long?,
    val scope: String?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.accessToken)
        // A lone 0 flag means null; otherwise 1 is followed by the value. For example, an expiry
        // of 5000 writes 1 then 5000, while a null expiry writes only 0.
        if (this.accessTokenExpiryMillis == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.accessTokenExpiryMillis)
        }
        if (this.accessTokenTtlSec == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(this.accessTokenTtlSec)
        }
        dest.writeString(this.scope)
    }

    class Creator : Parcelable.Creator<SetGrantResponseOAuth2> {
        override fun createFromParcel(source: Parcel): SetGrantResponseOAuth2 =
            SetGrantResponseOAuth2(
                source.readString(),
                if (source.readInt() == 0) null else source.readLong(),
                if (source.readInt() == 0) null else source.readLong(),
                source.readString(),
            )

        override fun newArray(size: Int): Array<SetGrantResponseOAuth2?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SetGrantResponseOAuth2> = Creator()
    }
}

/*
 * Wraps a single token string so it can be passed between Android components as a Parcelable. The
 * parcel carries only that one string, which writeToParcel writes and the nested Creator reads
 * back.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcel
import android.os.Parcelable

/**
 *  Simple class that wraps credentials
 */
class CcsToken(private val token: String) : Parcelable {
    override fun toString(): String {
        return "ccstoken $token"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(token)
    }

    class Creator : Parcelable.Creator<CcsToken> {
        override fun createFromParcel(parcel: Parcel): CcsToken {
            // The !! makes unparceling throw if the parcel holds a null where the token string
            // should be.
            return CcsToken(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CcsToken?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CcsToken> = Creator()
    }
}

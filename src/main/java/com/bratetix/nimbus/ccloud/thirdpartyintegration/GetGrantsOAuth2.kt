/*
 * Holds a grant's OAuth2 status (access token, expiry and TTL, scope, error and invalid flags,
 * refresh-attempt history and any exception message) and parcels it by hand. Each Long? is written
 * as an int presence flag, followed by the long only when it is present. Each Boolean is written
 * as an int 0 or 1, and the private constructor reads the same sequence back. GrantItem writes and
 * reads instances inline, so this layout must stay in step on both sides.
 */
package com.bratetix.nimbus.ccloud.thirdpartyintegration

import android.os.Parcel
import android.os.Parcelable

data class GetGrantsOAuth2(
    val accessToken: String?,                 // Token d'accès (si présent)
    val accessTokenExpiryMillis: Long?,
    val accessTokenTtlSec: Long?,
    val scope: String?,
    val error: Boolean,
    val invalid: Boolean,
    val invalidCount: Long?,
    val lastRefreshAttemptMillis: Long?,
    val lastRefreshAttemptSecAgo: Long?,
    val exceptionInRefresh: Boolean,
    val exceptionMsg: String?                 // Message d’exception éventuel
): Parcelable {
    /**
     * Arguments are read in exactly the order they are written, and one read out of place shifts
     * every later value. For example, a null expiry leaves only an int 0, so the next readInt is
     * already the TTL flag.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)

        // --- Gestion des Long? ---
        if (accessTokenExpiryMillis == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(accessTokenExpiryMillis)
        }

        if (accessTokenTtlSec == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(accessTokenTtlSec)
        }

        parcel.writeString(scope)

        // --- Boolean écrits en Int ---
        parcel.writeInt(if (error) 1 else 0)
        parcel.writeInt(if (invalid) 1 else 0)

        // --- invalidCount ---
        if (invalidCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(invalidCount)
        }

        // --- lastRefreshAttemptMillis ---
        if (lastRefreshAttemptMillis == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lastRefreshAttemptMillis)
        }

        // --- lastRefreshAttemptSecAgo ---
        if (lastRefreshAttemptSecAgo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(lastRefreshAttemptSecAgo)
        }

        // --- exceptionInRefresh ---
        parcel.writeInt(if (exceptionInRefresh) 1 else 0)

        parcel.writeString(exceptionMsg)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GetGrantsOAuth2> {
        override fun createFromParcel(parcel: Parcel): GetGrantsOAuth2 {
            return GetGrantsOAuth2(parcel)
        }

        override fun newArray(size: Int): Array<GetGrantsOAuth2?> {
            return arrayOfNulls(size)
        }
    }
}

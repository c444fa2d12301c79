/*
 * Holds four optional strings and copies them through a Parcel in the order role, loginEmail,
 * uuid, authId, which writeToParcel and createFromParcel must share.
 */
package com.bratetix.nimbus.ccloud.plnlst

import android.os.Parcel
import android.os.Parcelable

data class PlnLstResponseEntry(
	val role: String?,

	val loginEmail: String?,

	val uuid: String?,

	val authId: String?
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		with(parcel) {
			writeString(this@PlnLstResponseEntry.role)
			writeString(this@PlnLstResponseEntry.loginEmail)
			writeString(this@PlnLstResponseEntry.uuid)
			writeString(this@PlnLstResponseEntry.authId)
		}
	}

	companion object CREATOR : Parcelable.Creator<PlnLstResponseEntry> {
		override fun createFromParcel(parcel: Parcel): PlnLstResponseEntry {
			// readString gives back null for a field written as null, so each null field survives
			// the round trip unchanged.
			return PlnLstResponseEntry(
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<PlnLstResponseEntry?> {
			return arrayOfNulls(size)
		}
	}
}

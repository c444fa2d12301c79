/*
 * Holds four flags and moves them through a Parcel as ints in the order role, loginEmail, uuid,
 * authId.
 */
package com.bratetix.nimbus.ccloud.plnlst

import android.os.Parcel
import android.os.Parcelable

data class Projection(
	val role: Boolean,

	val loginEmail: Boolean,

	val uuid: Boolean,

	val authId: Boolean
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		with(parcel) {
			// Each flag becomes 1 or 0; for example Projection(true, false, true, false) writes 1,
			// 0, 1, 0.
			writeInt(if (this@Projection.role) 1 else 0)
			writeInt(if (this@Projection.loginEmail) 1 else 0)
			writeInt(if (this@Projection.uuid) 1 else 0)
			writeInt(if (this@Projection.authId) 1 else 0)
		}
	}

	companion object CREATOR : Parcelable.Creator<Projection> {
		override fun createFromParcel(parcel: Parcel): Projection {
			// Any nonzero int reads back as true, so only 0 gives false.
			return Projection(
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0,
				parcel.readInt() != 0
			)
		}

		override fun newArray(size: Int): Array<Projection?> {
			return arrayOfNulls(size)
		}
	}
}

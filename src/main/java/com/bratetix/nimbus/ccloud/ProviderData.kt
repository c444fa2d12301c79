/*
 * Parcelable holder for four nullable provider strings that can be passed between Android
 * components.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcel
import android.os.Parcelable

data class ProviderData(
	val id : String? = null,
	val email : String? = null,
	val username : String? = null,
	val password : String?
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeString(email)
		parcel.writeString(username)
		parcel.writeString(password)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ProviderData> {
		override fun createFromParcel(parcel: Parcel): ProviderData {
			// Reads in the same order that writeToParcel writes: id, email, username, password.
			// Reordering either side silently swaps fields. Nulls round-trip as null.
			return ProviderData(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
		}

		override fun newArray(size: Int): Array<ProviderData?> {
			return arrayOfNulls(size)
		}
	}
}

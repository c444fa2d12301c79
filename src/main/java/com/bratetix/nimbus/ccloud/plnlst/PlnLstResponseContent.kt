/*
 * Carries a response's version, login, endpoint, error and body, and flattens it into an Android
 * Parcel and back. writeToParcel hands each nested value to that value's own writer, and CREATOR
 * rebuilds each one with the matching creator, so both sides must walk the fields in the same
 * order.
 */
package com.bratetix.nimbus.ccloud.plnlst

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login

data class PlnLstResponseContent(
	override val version: String,

	override val login: Login,

	override val endpoint: Endpoint,

	override val error: Error,

	val body: PlnLstResponseBody
): CcapiResponseContent(), Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		with(parcel) {
			// The write order must match the read order in createFromParcel; swapping or adding a
			// field on one side only shifts every later read.
			writeString(this@PlnLstResponseContent.version)
			this@PlnLstResponseContent.login.writeToParcel(this, flags)
			this@PlnLstResponseContent.endpoint.writeToParcel(this, flags)
			this@PlnLstResponseContent.error.writeToParcel(this, flags)
			this@PlnLstResponseContent.body.writeToParcel(this, flags)
		}
	}

	companion object CREATOR : Parcelable.Creator<PlnLstResponseContent> {
		override fun createFromParcel(parcel: Parcel): PlnLstResponseContent {
			return PlnLstResponseContent(
				parcel.readString()!!,
				Login.CREATOR.createFromParcel(parcel),
				Endpoint.CREATOR.createFromParcel(parcel),
				Error.CREATOR.createFromParcel(parcel),
				PlnLstResponseBody.CREATOR.createFromParcel(parcel)
			)

		}

		override fun newArray(size: Int): Array<PlnLstResponseContent?> {
			return arrayOfNulls(size)
		}
	}
}

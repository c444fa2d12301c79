/*
 * Carries the request fields and flattens them into a Parcel in the fixed order version, login,
 * endpoint, body; createFromParcel reads them back in that same order, so a change to one side
 * must be mirrored in the other.
 */
package com.bratetix.nimbus.ccloud.rtk

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.Body
import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class RtkRequestContent(override val version: String,
                             override val login: Login,
                             override val endpoint: Endpoint,
                             val body: Body) : CcapiRequestContent() {
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(version)
		login.writeToParcel(parcel, flags)
		endpoint.writeToParcel(parcel, flags)
		// writeParcelable also records the concrete class name, so any Body subclass can be
		// restored; login and endpoint are written bare and are read with their own creators.
		parcel.writeParcelable(body, flags)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<RtkRequestContent> {
		override fun createFromParcel(parcel: Parcel): RtkRequestContent {
			return RtkRequestContent(parcel.readString()!!,
				Login.CREATOR.createFromParcel(parcel),
				Endpoint.CREATOR.createFromParcel(parcel),
				parcel.readParcelable(RtkRequestContent::class.java.classLoader)!!
			)
		}

		override fun newArray(size: Int): Array<RtkRequestContent?> {
			return arrayOfNulls(size)
		}
	}
}

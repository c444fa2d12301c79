/*
 * Holds the type and id pair returned for an update as a cloud response carried through a Parcel,
 * written and read back in the same field order.
 */
package com.bratetix.nimbus.ccloud.optionalid

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CloudResponse

data class OptionalIdUpdateResponse(
    val type: String,
    val id: String
) : CloudResponse {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(id)
    }

    override fun describeContents() = 0

    /**
     * Both error properties are fixed to null, so this type never carries an error of its own.
     */
    override val errorCode: Int?
        get() = null

    override val errorMessage: String?
        get() = null

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OptionalIdUpdateResponse> = object : Parcelable.Creator<OptionalIdUpdateResponse> {
            override fun createFromParcel(parcel: Parcel) = OptionalIdUpdateResponse(
                parcel.readString()!!,
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<OptionalIdUpdateResponse>(size)
        }
    }
}

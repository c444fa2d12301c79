package com.bratetix.nimbus.ccloud

import android.os.Parcel
import android.os.Parcelable

/**
 * The ccapi.error of a response envelope, and the error handed to onError. code is 0 on success;
 * the receivers also build one from a negative result code and the error text.
 */
data class Error(
    val code: Int?,
    val message: String?
) : Parcelable {

    /**
     * code is written with writeValue so that null survives; createFromParcel reads the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(code)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Error> {
        override fun createFromParcel(parcel: Parcel): Error {
            return Error(parcel.readValue(Int::class.java.classLoader) as Int?, parcel.readString())
        }

        override fun newArray(size: Int): Array<Error?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Wraps one registration request content as its ccapi payload and makes the pair Parcelable by
 * passing all the work to that content.
 */
package com.bratetix.nimbus.ccloud.register

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequest

data class RegisterRequest(override val ccapi: RegisterRequestContent) : CcapiRequest<RegisterRequestContent>(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No wrapper fields are written, so createFromParcel can hand the whole stream to
        // RegisterRequestContent.CREATOR.
        ccapi.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<RegisterRequest> {
        override fun createFromParcel(source: Parcel): RegisterRequest {
            return RegisterRequest(
                RegisterRequestContent.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<RegisterRequest?> {
            return arrayOfNulls(size)
        }
    }
}

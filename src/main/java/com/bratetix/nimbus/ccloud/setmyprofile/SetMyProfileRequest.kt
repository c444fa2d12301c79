/*
 * Wraps the content of a profile-update request so that it can travel through an Android Parcel.
 * The wrapper has no fields of its own, so its parcel bytes are exactly the bytes of the content.
 */
package com.bratetix.nimbus.ccloud.setmyprofile

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequest

data class SetMyProfileRequest(
    override val ccapi: SetMyProfileRequestContent,
) : CcapiRequest<SetMyProfileRequestContent>() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ccapi.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<SetMyProfileRequest> {
        override fun createFromParcel(parcel: Parcel): SetMyProfileRequest {
            // Reads back only the content, which matches writeToParcel.
            return SetMyProfileRequest(SetMyProfileRequestContent.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<SetMyProfileRequest?> {
            return arrayOfNulls(size)
        }
    }
}

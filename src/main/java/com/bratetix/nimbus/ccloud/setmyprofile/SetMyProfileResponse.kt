/*
 * Wraps the content of a profile-update response so that it can travel through an Android Parcel.
 * Both writing and reading pass straight to the content, so the wrapper adds no bytes.
 */
package com.bratetix.nimbus.ccloud.setmyprofile

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponse

data class SetMyProfileResponse(
    override val ccapi: SetMyProfileResponseContent,
) : CcapiResponse<SetMyProfileResponseContent>() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ccapi.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<SetMyProfileResponse> {
        /**
         * Must stay in step with writeToParcel, which writes only the content.
         */
        override fun createFromParcel(parcel: Parcel): SetMyProfileResponse {
            return SetMyProfileResponse(SetMyProfileResponseContent.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<SetMyProfileResponse?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Response wrapper holding a single GetMyProfileResponseContent as ccapi for CcapiResponse. Its
 * Parcelable methods only forward to the content: writing calls the content's writeToParcel, and
 * reading builds a new wrapper around the result of the content's CREATOR.
 */
package com.bratetix.nimbus.ccloud.getmyprofile

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiResponse

data class GetMyProfileResponse(
    override val ccapi: GetMyProfileResponseContent
): CcapiResponse<GetMyProfileResponseContent>(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Nothing comes before the content in the parcel, so CREATOR can pass the source straight to
     * GetMyProfileResponseContent.CREATOR.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ccapi.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetMyProfileResponse> = object : Parcelable.Creator<GetMyProfileResponse> {
            override fun createFromParcel(source : Parcel): GetMyProfileResponse {
                return GetMyProfileResponse(
                    GetMyProfileResponseContent.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<GetMyProfileResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}

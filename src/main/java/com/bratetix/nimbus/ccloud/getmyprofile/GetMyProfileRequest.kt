/*
 * Request wrapper whose only state is a GetMyProfileRequestContent, exposed as ccapi for
 * CcapiRequest. Parceling passes straight through: writing delegates to the content, and reading
 * asks the content's CREATOR to rebuild it.
 */
package com.bratetix.nimbus.ccloud.getmyprofile

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequest

data class GetMyProfileRequest(
    override val ccapi: GetMyProfileRequestContent
): CcapiRequest<GetMyProfileRequestContent>(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * No header of its own is written, so this wrapper's parcel bytes are the same as the
     * content's.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ccapi.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<GetMyProfileRequest> = object : Parcelable.Creator<GetMyProfileRequest> {
            override fun createFromParcel(source : Parcel): GetMyProfileRequest {
                return GetMyProfileRequest(
                    GetMyProfileRequestContent.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<GetMyProfileRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
}

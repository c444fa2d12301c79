/*
 * Carries a profile response as an Android Parcelable by flattening version, login, endpoint,
 * error and body into one Parcel and rebuilding them in the same sequence. A Parcel is read by
 * position with no field tags, so writeToParcel and CREATOR.createFromParcel must stay in
 * lockstep.
 */
package com.bratetix.nimbus.ccloud.getmyprofile

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login
import com.bratetix.nimbus.ccloud.MyProfileBody

data class GetMyProfileResponseContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    override val error: Error,
    val body: MyProfileBody,
) : CcapiResponseContent() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is version, login, endpoint, error, body, and each nested object writes its fields
     * inline rather than as a tagged parcelable.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(version)
        login.writeToParcel(dest, flags)
        endpoint.writeToParcel(dest, flags)
        error.writeToParcel(dest, flags)
        body.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<GetMyProfileResponseContent> {
        override fun createFromParcel(parcel: Parcel): GetMyProfileResponseContent {
            // Each nested CREATOR must read exactly what its writeToParcel wrote, or every later
            // field is misread; the !! on readString throws if the first slot holds null.
            return GetMyProfileResponseContent(
                parcel.readString()!!,
                Login.CREATOR.createFromParcel(parcel),
                Endpoint.CREATOR.createFromParcel(parcel),
                Error.CREATOR.createFromParcel(parcel),
                MyProfileBody.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<GetMyProfileResponseContent?> {
            return arrayOfNulls(size)
        }
    }
}

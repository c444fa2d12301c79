/*
 * Holds a profile-update request (version, login, endpoint and profile body) and writes it to a
 * Parcel field by field. createFromParcel rebuilds it by reading in the same order.
 */
package com.bratetix.nimbus.ccloud.setmyprofile

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login
import com.bratetix.nimbus.ccloud.MyProfileBody

data class SetMyProfileRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: MyProfileBody,
) : CcapiRequestContent() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the version string first, then each nested object. createFromParcel reads in this
     * same order, so adding or moving a field means changing both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        login.writeToParcel(parcel, flags)
        endpoint.writeToParcel(parcel, flags)
        body.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<SetMyProfileRequestContent> {
        override fun createFromParcel(parcel: Parcel): SetMyProfileRequestContent {
            // readString returns null for a null string, so a null version in the parcel makes !!
            // throw here.
            return SetMyProfileRequestContent(
                parcel.readString()!!,
                Login.CREATOR.createFromParcel(parcel),
                Endpoint.CREATOR.createFromParcel(parcel),
                MyProfileBody.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SetMyProfileRequestContent?> {
            return arrayOfNulls(size)
        }
    }
}

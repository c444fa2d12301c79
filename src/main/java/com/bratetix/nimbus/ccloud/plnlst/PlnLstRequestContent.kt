/*
 * Holds the version, login, endpoint and PlnLstRequestBody of a request and moves them through a
 * Parcel. Each part is written inline by its own writer and read back by the matching CREATOR in
 * the same sequence, so reordering either method shifts every later read. Unlike
 * OtpRunResponseContent, it has no error part.
 */
package com.bratetix.nimbus.ccloud.plnlst

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class PlnLstRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: PlnLstRequestBody
) : CcapiRequestContent() {
    companion object CREATOR : Parcelable.Creator<PlnLstRequestContent> {
        override fun createFromParcel(parcel: Parcel): PlnLstRequestContent {
            // A null version string throws a NullPointerException here.
            return PlnLstRequestContent(
                parcel.readString()!!,
                Login.CREATOR.createFromParcel(parcel),
                Endpoint.CREATOR.createFromParcel(parcel),
                PlnLstRequestBody.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PlnLstRequestContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        login.writeToParcel(parcel, flags)
        endpoint.writeToParcel(parcel, flags)
        body.writeToParcel(parcel, flags)
    }
}

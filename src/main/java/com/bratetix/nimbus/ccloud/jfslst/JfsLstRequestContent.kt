/*
 * Holds the content of a jfslst request (a version string with login, endpoint and body) and moves
 * it through a Parcel, writing it and reading it back in that one order.
 */
package com.bratetix.nimbus.ccloud.jfslst

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class JfsLstRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: JfsLstRequestBody
) : CcapiRequestContent() {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A new field must be written and read at the same position in createFromParcel, or every
     * later read lands on the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        login.writeToParcel(parcel, flags)
        endpoint.writeToParcel(parcel, flags)
        body.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<JfsLstRequestContent> {
        override fun createFromParcel(parcel: Parcel): JfsLstRequestContent {
            // readString()!! throws if the version slot held null.
            return JfsLstRequestContent(
                parcel.readString()!!,
                Login.createFromParcel(parcel),
                Endpoint.createFromParcel(parcel),
                JfsLstRequestBody.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<JfsLstRequestContent?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the content of a jfsget response (a version string plus login, endpoint, error and body
 * parts) and moves it through an Android Parcel. writeToParcel writes the five fields in a fixed
 * order, and CREATOR reads them back in that same order.
 */
package com.bratetix.nimbus.ccloud.jfsget

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login

data class JfsGetResponseContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    override val error: Error,
    val body: JfsGetResponseBody
): CcapiResponseContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        login.writeToParcel(parcel, flags)
        endpoint.writeToParcel(parcel, flags)
        error.writeToParcel(parcel, flags)
        body.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<JfsGetResponseContent> {
        override fun createFromParcel(parcel: Parcel): JfsGetResponseContent {
            // Kotlin evaluates arguments left to right, so each read lines up with its matching
            // write. readString()!! throws if the version slot held null.
            return JfsGetResponseContent(
                parcel.readString()!!,
                Login.createFromParcel(parcel),
                Endpoint.createFromParcel(parcel),
                Error.createFromParcel(parcel),
                JfsGetResponseBody.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<JfsGetResponseContent?> {
            return arrayOfNulls(size)
        }
    }
}

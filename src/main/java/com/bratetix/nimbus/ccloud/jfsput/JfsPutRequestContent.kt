/*
 * Holds the version, login, endpoint and JfsPutRequestBody of one request, and streams them into a
 * Parcel back to back. createFromParcel reads them in the same order by calling each part's
 * CREATOR. The write order in writeToParcel and the argument order in createFromParcel must
 * therefore change together.
 */
package com.bratetix.nimbus.ccloud.jfsput

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class JfsPutRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: JfsPutRequestBody
) : CcapiRequestContent() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(version)
            login.writeToParcel(this, flags)
            endpoint.writeToParcel(this, flags)
            // The body is written without a class marker, so the reader must call
            // JfsPutRequestBody.CREATOR directly rather than readParcelable.
            body.writeToParcel(this, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<JfsPutRequestContent> {
        override fun createFromParcel(parcel: Parcel): JfsPutRequestContent = JfsPutRequestContent(
            parcel.run {
                readString()!!
            },
            parcel.run {
                Login.CREATOR.createFromParcel(this)
            },
            parcel.run {
                Endpoint.CREATOR.createFromParcel(this)
            },
            parcel.run {
                JfsPutRequestBody.CREATOR.createFromParcel(this)
            }
        )

        override fun newArray(size: Int): Array<JfsPutRequestContent?> = arrayOfNulls(size)
    }
}

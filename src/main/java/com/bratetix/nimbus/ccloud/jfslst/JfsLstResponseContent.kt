/*
 * Writes the version string, then passes the same parcel to the login, endpoint, error and body
 * writers in turn. The creator reads the fields back in that exact order. The parcel holds no
 * field names, so reordering either side corrupts every later field.
 */
package com.bratetix.nimbus.ccloud.jfslst

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login

/**
 * This is the response of a JFS LST operation.
 * It extends a common response structure with a specific response body.
 */
data class JfsLstResponseContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    override val error: Error,
    val body: JfsLstResponseBody
) : CcapiResponseContent() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(version)
        // Nested objects are written inline rather than with writeParcelable, so no class name is
        // stored and the reader calls each CREATOR directly.
        login.writeToParcel(dest, flags)
        endpoint.writeToParcel(dest, flags)
        error.writeToParcel(dest, flags)
        body.writeToParcel(dest, flags)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<JfsLstResponseContent> {
        override fun createFromParcel(parcel: Parcel) = JfsLstResponseContent(
            version = parcel.readString()!!,
            login = Login.CREATOR.createFromParcel(parcel),
            endpoint = Endpoint.CREATOR.createFromParcel(parcel),
            error = Error.CREATOR.createFromParcel(parcel),
            body = JfsLstResponseBody.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<JfsLstResponseContent?>(size)
    }
}

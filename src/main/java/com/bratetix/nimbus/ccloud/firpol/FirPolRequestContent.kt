/*
 * Content of a FirPol request: a version string followed by login, endpoint and body, each writing
 * itself into the same parcel in turn. createFromParcel reads the four parts back in that order,
 * so each part's read must consume exactly what its own write produced.
 */
package com.bratetix.nimbus.ccloud.firpol

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class FirPolRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: FirPolRequestBody
) : CcapiRequestContent() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(version)
        login.writeToParcel(out, flags)
        endpoint.writeToParcel(out, flags)
        body.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<FirPolRequestContent> {

        /**
         * Reordering these reads without changing writeToParcel would misalign every later field,
         * since all parts share one parcel position.
         */
        override fun createFromParcel(parcel: Parcel) = FirPolRequestContent(
            version = parcel.readString()!!,
            login = Login.createFromParcel(parcel),
            endpoint = Endpoint.createFromParcel(parcel),
            body = FirPolRequestBody.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<FirPolRequestContent>(size)
    }
}

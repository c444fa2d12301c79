/*
 * Bundles the version, Login, Endpoint and CfgPutRequestBody of a configuration put request and
 * parcels them back to back in that order.
 */
package com.bratetix.nimbus.ccloud.cfgput

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class CfgPutRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: CfgPutRequestBody
) : CcapiRequestContent() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(version)
        // Nested parts are written with their own writeToParcel, not writeParcelable, so no class
        // name is stored and the reader must call each type's createFromParcel in the same
        // sequence.
        login.writeToParcel(out, flags)
        endpoint.writeToParcel(out, flags)
        body.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<CfgPutRequestContent> {
        override fun createFromParcel(source: Parcel): CfgPutRequestContent {
            return CfgPutRequestContent(
                version = source.readString()!!,
                login = Login.createFromParcel(source),
                endpoint = Endpoint.createFromParcel(source),
                body = CfgPutRequestBody.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<CfgPutRequestContent?> = arrayOfNulls(size)
    }
}

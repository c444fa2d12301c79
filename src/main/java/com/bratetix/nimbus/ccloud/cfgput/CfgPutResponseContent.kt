/*
 * Bundles the version, Login, Endpoint, Error and CfgPutResponseBody of a configuration put
 * response and parcels them back to back, so the reader must consume them in the same order.
 */
package com.bratetix.nimbus.ccloud.cfgput

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login

data class CfgPutResponseContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    override val error: Error,
    val body: CfgPutResponseBody
) : CcapiResponseContent() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(version)
        login.writeToParcel(out, flags)
        endpoint.writeToParcel(out, flags)
        // Error is written between endpoint and body; changing this order without changing
        // createFromParcel to match would misalign every later read.
        error.writeToParcel(out, flags)
        body.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<CfgPutResponseContent> {
        override fun createFromParcel(source: Parcel): CfgPutResponseContent {
            // Each nested part is read by its own createFromParcel, so the concrete types come
            // from this code, not from the Parcel.
            return CfgPutResponseContent(
                version = source.readString()!!,
                login = Login.createFromParcel(source),
                endpoint = Endpoint.createFromParcel(source),
                error = Error.createFromParcel(source),
                body = CfgPutResponseBody.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<CfgPutResponseContent?> = arrayOfNulls(size)
    }
}

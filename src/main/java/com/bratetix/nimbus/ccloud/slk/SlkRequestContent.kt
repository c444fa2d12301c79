/*
 * Carries an Slk request's version, Login, Endpoint and SlkRequestBody and moves them through a
 * Parcel. writeToParcel writes each part in turn and createFromParcel reads them back in that same
 * order, so a field must be added or reordered in both methods together.
 */
package com.bratetix.nimbus.ccloud.slk

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class SlkRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: SlkRequestBody
): CcapiRequestContent() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(version)
        login.writeToParcel(out, flags)
        endpoint.writeToParcel(out, flags)
        body.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<SlkRequestContent> {
        /**
         * Each nested creator consumes its part from the shared parcel position, so these calls
         * must stay in write order.
         */
        override fun createFromParcel(parcel: Parcel): SlkRequestContent {
            return SlkRequestContent(
                parcel.readString()!!,
                Login.CREATOR.createFromParcel(parcel),
                Endpoint.CREATOR.createFromParcel(parcel),
                SlkRequestBody.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<SlkRequestContent?> {
            return arrayOfNulls(size)
        }
    }
}

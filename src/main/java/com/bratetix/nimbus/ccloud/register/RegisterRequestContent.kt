/*
 * Groups the version, login, endpoint and registration body of a request and flattens them into a
 * Parcel in sequence. Each nested object writes and reads its own fields, so the outer order must
 * match on both sides.
 */
package com.bratetix.nimbus.ccloud.register

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class RegisterRequestContent (
    override val version : String,
    override val login : Login,
    override val endpoint: Endpoint,
    val body : RegisterBody
) : CcapiRequestContent(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The version string comes first, then each nested object appends its own fields; the CREATOR
     * reads them back in the same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(version)
        login.writeToParcel(parcel, flags)
        endpoint.writeToParcel(parcel, flags)
        body.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<RegisterRequestContent> {
        /**
         * The non-null assertion throws if the version string read back is null.
         */
        override fun createFromParcel(source: Parcel): RegisterRequestContent {
            return RegisterRequestContent(
                source.readString()!!,
                Login.CREATOR.createFromParcel(source),
                Endpoint.CREATOR.createFromParcel(source),
                RegisterBody.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<RegisterRequestContent?> {
            return arrayOfNulls(size)
        }
    }
}

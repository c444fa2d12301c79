/*
 * Holds one response's version, login, endpoint, error and body, and moves them through a Parcel
 * in that order. The first four are written raw and rebuilt by their own CREATORs. The body goes
 * through writeParcelable, so its concrete Body subclass is recorded and then restored by
 * readParcelable.
 */
package com.bratetix.nimbus.ccloud.jfsput

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.Body
import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login

data class JfsPutResponseContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    override val error: Error,
    val body: Body
) : CcapiResponseContent() {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(version)
            login.writeToParcel(this, flags)
            endpoint.writeToParcel(this, flags)
            error.writeToParcel(this, flags)
            writeParcelable(body, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<JfsPutResponseContent> {
        override fun createFromParcel(parcel: Parcel): JfsPutResponseContent = JfsPutResponseContent(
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
                Error.CREATOR.createFromParcel(this)
            },
            parcel.run {
                // The class loader of JfsPutResponseContent resolves the Body subclass name stored
                // by writeParcelable, and the !! turns a null result into a NullPointerException.
                this.readParcelable(JfsPutResponseContent::class.java.classLoader)!!
            }
        )

        override fun newArray(size: Int): Array<JfsPutResponseContent?> = arrayOfNulls(size)
    }
}

/*
 * Parcelable form of a firpol response's content, holding a version string plus a Login, an
 * Endpoint, an Error and a FirPolResponseBody. writeToParcel writes the version first and then has
 * each nested object write itself. CREATOR rebuilds the object by reading the same sequence back
 * through each nested type's own CREATOR, so the two methods must stay in step.
 */
package com.bratetix.nimbus.ccloud.firpol

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CcapiResponseContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Login

data class FirPolResponseContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    override val error: Error,
    val body: FirPolResponseBody
): CcapiResponseContent(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcel carries no field names, so this write order (version, login, endpoint, error, body)
     * is the exact order createFromParcel must read in; swapping two lines shifts every later
     * read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(version)
        login.writeToParcel(dest, flags)
        endpoint.writeToParcel(dest, flags)
        error.writeToParcel(dest, flags)
        body.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirPolResponseContent> = object : Parcelable.Creator<FirPolResponseContent> {
            override fun createFromParcel(source : Parcel): FirPolResponseContent {
                // The !! on the version read throws if that slot holds a null string, so no
                // content object is returned in that case.
                return FirPolResponseContent(
                    source.readString()!!,
                    Login.CREATOR.createFromParcel(source),
                    Endpoint.CREATOR.createFromParcel(source),
                    Error.CREATOR.createFromParcel(source),
                    FirPolResponseBody.CREATOR.createFromParcel(source),
                )
            }

            override fun newArray(size: Int): Array<FirPolResponseContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}

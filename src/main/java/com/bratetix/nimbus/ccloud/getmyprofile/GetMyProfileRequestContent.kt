/*
 * Parcelable content of a get-my-profile request: a version, a Login, an Endpoint and a Body. The
 * version, login and endpoint are written by position, while the body goes through
 * writeParcelable. createFromParcel reads them back in the same order and then resolves the body
 * with readParcelable.
 */
package com.bratetix.nimbus.ccloud.getmyprofile

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body
import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class GetMyProfileRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: Body
): CcapiRequestContent(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(version)
        login.writeToParcel(dest, flags)
        endpoint.writeToParcel(dest, flags)
        // writeParcelable also stores the class name, so the concrete Body subtype comes back on
        // read.
        dest.writeParcelable(body, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GetMyProfileRequestContent> = object : Parcelable.Creator<GetMyProfileRequestContent> {
            override fun createFromParcel(source : Parcel): GetMyProfileRequestContent {
                // Reads must mirror writeToParcel: string, Login, Endpoint, then the tagged body.
                // readParcelable resolves the stored class name with this class's class loader,
                // and the cast to Body throws if the result is null or not a Body.
                return GetMyProfileRequestContent(
                    source.readString()!!,
                    Login.CREATOR.createFromParcel(source),
                    Endpoint.CREATOR.createFromParcel(source),
                    source.readParcelable<Parcelable>(GetMyProfileRequestContent::class.java.classLoader) as Body,
                )
            }

            override fun newArray(size: Int): Array<GetMyProfileRequestContent?> {
                return arrayOfNulls(size)
            }
        }
    }
}

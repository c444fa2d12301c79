/*
 * Carries a versioned request with a login, an endpoint and a free-form map body, and writes it
 * into a Parcel field by field. writeToParcel and createFromParcel must follow the same order: the
 * version string, then login, then endpoint, then the map as a count followed by key/value pairs.
 * Any change to one side must be made to the other.
 */
package com.bratetix.nimbus.ccloud.log.inject

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequestContent
import com.bratetix.nimbus.ccloud.Endpoint
import com.bratetix.nimbus.ccloud.Login

data class LogInjectRequestContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    val body: HashMap<String, Any?>
) : CcapiRequestContent() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(version)
        login.writeToParcel(dest, flags)
        endpoint.writeToParcel(dest, flags)
        // Map is written as its size followed by key/value pairs
        dest.writeInt(body.size)
        for ((key, value) in body) {
            dest.writeString(key)
            // writeValue tags each value with its type, so each map value must be a type Parcel
            // can write; other values make the write throw.
            dest.writeValue(value)
        }
    }

    companion object CREATOR : Parcelable.Creator<LogInjectRequestContent> {
        override fun createFromParcel(parcel: Parcel): LogInjectRequestContent {
            val version = parcel.readString()!!
            val login = Login.CREATOR.createFromParcel(parcel)
            val endpoint =  Endpoint.CREATOR.createFromParcel(parcel)
            val len = parcel.readInt()
            val map = HashMap<String, Any?>(len)
            for(x in 0 until len) {
                // The class loader lets readValue rebuild Parcelable values. A duplicate key would
                // overwrite the earlier entry, but a written HashMap never holds one.
                map[parcel.readString()!!] = parcel.readValue(LogInjectRequestContent::class.java.classLoader)
            }
            return LogInjectRequestContent(
                version,
                login,
                endpoint,
                map
            )
        }

        override fun newArray(size: Int): Array<LogInjectRequestContent?> {
            return arrayOfNulls(size)
        }
    }
}

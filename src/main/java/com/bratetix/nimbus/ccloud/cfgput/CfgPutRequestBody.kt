/*
 * Holds the body of a configuration put request: descriptive strings, a timestamp and a
 * CustomJsonObject configuration, written to and rebuilt from a Parcel in one fixed field order.
 */
package com.bratetix.nimbus.ccloud.cfgput

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CustomJsonObject

data class CfgPutRequestBody(
    val type: String,
    val name: String,
    val description: String,
    val timestamp: Long,
    val version: String,
    val cfg: CustomJsonObject
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(name)
        out.writeString(description)
        out.writeLong(timestamp)
        out.writeString(version)
        // writeParcelable also records the class name of cfg, which is why the reader passes a
        // class loader to readParcelable.
        out.writeParcelable(cfg, flags)
    }

    companion object CREATOR : Parcelable.Creator<CfgPutRequestBody> {
        override fun createFromParcel(source: Parcel): CfgPutRequestBody {
            // Fields are read in exactly the order they were written; each !! throws
            // NullPointerException if the Parcel holds a null string or a null cfg.
            return CfgPutRequestBody(
                type = source.readString()!!,
                name = source.readString()!!,
                description = source.readString()!!,
                timestamp = source.readLong(),
                version = source.readString()!!,
                cfg = source.readParcelable(CfgPutRequestBody::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<CfgPutRequestBody?> = arrayOfNulls(size)
    }

}

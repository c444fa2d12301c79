/*
 * Carries the name and ownerid returned for a configuration put, as a Body subclass written to a
 * Parcel as two strings.
 */
package com.bratetix.nimbus.ccloud.cfgput

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.Body

data class CfgPutResponseBody(
    val name: String,
    val ownerid: String
) : Body() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(ownerid)
    }

    companion object CREATOR : Parcelable.Creator<CfgPutResponseBody> {
        /**
         * Reads name then ownerid, the order writeToParcel uses; a null string fails on !! with
         * NullPointerException.
         */
        override fun createFromParcel(source: Parcel): CfgPutResponseBody {
            return CfgPutResponseBody(
                name = source.readString()!!,
                ownerid = source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CfgPutResponseBody?> = arrayOfNulls(size)
    }
}

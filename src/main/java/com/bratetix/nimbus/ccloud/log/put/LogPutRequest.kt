/*
 * Wraps a LogPutRequestContent for parcelling. Writing and reading both hand off to the content,
 * so the parcel carries only the content's fields, in the content's order.
 */
package com.bratetix.nimbus.ccloud.log.put

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequest

data class LogPutRequest(override val ccapi: LogPutRequestContent) : CcapiRequest<LogPutRequestContent>() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ccapi.writeToParcel(dest, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LogPutRequest> {
        override fun createFromParcel(parcel: Parcel): LogPutRequest {
            // Reads the content from the parcel's current position, since the wrapper wrote
            // nothing before it.
            return LogPutRequest(LogPutRequestContent.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<LogPutRequest?> {
            return arrayOfNulls(size)
        }
    }
}

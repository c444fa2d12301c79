/*
 * Wraps a LogInjectRequestContent for parcelling. Writing and reading both hand off to the
 * content, so the parcel holds only the content's own fields.
 */
package com.bratetix.nimbus.ccloud.log.inject

import android.os.Parcel
import android.os.Parcelable

import com.bratetix.nimbus.ccloud.CcapiRequest

data class LogInjectRequest(override val ccapi: LogInjectRequestContent): CcapiRequest<LogInjectRequestContent>() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The wrapper writes nothing of its own, so createFromParcel must pass the same parcel
        // straight to the content's creator.
        ccapi.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<LogInjectRequest> {
        override fun createFromParcel(parcel: Parcel): LogInjectRequest {
            return LogInjectRequest(LogInjectRequestContent.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<LogInjectRequest?> {
            return arrayOfNulls(size)
        }
    }
}

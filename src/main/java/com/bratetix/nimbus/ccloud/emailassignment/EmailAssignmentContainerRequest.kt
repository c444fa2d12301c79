/*
 * Cloud request carrying a pin and a role, parcelled as two strings in that order;
 * createFromParcel reads them back in the same order.
 */
package com.bratetix.nimbus.ccloud.emailassignment

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudRequest

data class EmailAssignmentContainerRequest(
    val pin: String,
    val role: String
): CloudRequest {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(pin)
        out.writeString(role)
    }
    companion object CREATOR : Parcelable.Creator<EmailAssignmentContainerRequest> {

        /**
         * Both reads use !!, so a parcel holding a null string for pin or role throws a
         * NullPointerException and no request is built.
         */
        override fun createFromParcel(parcel: Parcel) = EmailAssignmentContainerRequest(
            pin = parcel.readString()!!,
            role = parcel.readString()!!
        )

        override fun newArray(size: Int) = arrayOfNulls<EmailAssignmentContainerRequest>(size)
    }
}

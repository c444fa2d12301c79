/*
 * Response body telling whether an update is available, the check period, and a Firmware,
 * parcelled as two ints followed by the firmware's own fields.
 */
package com.bratetix.nimbus.ccloud.firpol

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.Body

data class FirPolResponseBody(
    val isAvailable: Boolean,
    val check_period: Int,
    val fw: Firmware
) : Body() {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The Boolean is stored as 1 or 0; reading treats any non-zero int as true.
        out.writeInt(if (isAvailable) 1 else 0);
        out.writeInt(check_period);
        fw.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<FirPolResponseBody> {

        /**
         * Fields are read in write order, with the firmware read last from the remaining parcel
         * data.
         */
        override fun createFromParcel(parcel: Parcel) = FirPolResponseBody(
            isAvailable = parcel.readInt() != 0,
            check_period = parcel.readInt(),
            fw = Firmware.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<FirPolResponseBody>(size)
    }
}

/*
 * Wraps a single PEM string as a Parcelable request that is written to a Parcel as one string and
 * rebuilt from it.
 */
package com.bratetix.nimbus.ccloud.certificates

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudRequest

data class CertificatesSignEndUserCsrRequest(
    val csrPem: String
) : CloudRequest {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(csrPem)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CertificatesSignEndUserCsrRequest> {
        /**
         * The non-null assertion throws if the Parcel holds a null string at this position rather
         * than a string written by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): CertificatesSignEndUserCsrRequest = CertificatesSignEndUserCsrRequest(
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<CertificatesSignEndUserCsrRequest?> = arrayOfNulls(size)
    }
}

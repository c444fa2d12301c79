/*
 * Moves a certificate PEM and two boolean flags through a Parcel, and its error properties always
 * return null.
 */
package com.bratetix.nimbus.ccloud.certificates

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

data class CertificatesSignEndUserCsrResponse(
    val certPem: String,
    val intermediateCertFound: Boolean,
    val validSignature: Boolean
) : CloudResponse {
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(certPem)
        // Booleans are stored as ints, with true written as 1 and false as 0, and the reader
        // treats any nonzero value as true.
        out.writeInt(if (intermediateCertFound) 1 else 0)
        out.writeInt(if (validSignature) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CertificatesSignEndUserCsrResponse> {
        /**
         * Reads in write order: the string, then intermediateCertFound, then validSignature. For
         * example, the ints 1 then 0 give true and false.
         */
        override fun createFromParcel(parcel: Parcel): CertificatesSignEndUserCsrResponse = CertificatesSignEndUserCsrResponse(
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<CertificatesSignEndUserCsrResponse?> = arrayOfNulls(size)
    }
}

/*
 * Carries the three strings of a new CSR result through a Parcel, writing and reading them in one
 * fixed order, and its error properties are fixed to null.
 */
package com.bratetix.nimbus.ccloud.certificates

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

data class CertificatesNewCsrResponse(
    val csrPem: String,
    val signature: String,
    val authorityKeyIdentifier: String
) : CloudResponse {
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(csrPem)
        out.writeString(signature)
        out.writeString(authorityKeyIdentifier)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CertificatesNewCsrResponse> {
        /**
         * Reads the strings in the order writeToParcel wrote them, so reordering either side would
         * silently swap fields, and a null string makes the non-null assertion throw.
         */
        override fun createFromParcel(parcel: Parcel): CertificatesNewCsrResponse = CertificatesNewCsrResponse(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!
        )

        override fun newArray(size: Int): Array<CertificatesNewCsrResponse?> = arrayOfNulls(size)
    }
}

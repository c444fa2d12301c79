/*
 * Parcels a response that holds one boolean, match, stored as a single int, and its error
 * properties always return null.
 */
package com.bratetix.nimbus.ccloud.certificates

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudResponse

data class CertificatesStoreSignedIntermediateCertResponse(
    val match: Boolean
) : CloudResponse {
    override val errorCode: Int?
        get() = null
    override val errorMessage: String?
        get() = null

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes the flag as 1 or 0, and createFromParcel maps any nonzero int back to true, so a
        // Parcel holding 2 still reads as a match.
        out.writeInt(if (match) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CertificatesStoreSignedIntermediateCertResponse> {
        override fun createFromParcel(parcel: Parcel): CertificatesStoreSignedIntermediateCertResponse =
            CertificatesStoreSignedIntermediateCertResponse(
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<CertificatesStoreSignedIntermediateCertResponse?> = arrayOfNulls(size)
    }
}

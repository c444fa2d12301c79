/*
 * Parcels a request holding one certificate PEM string, which is written as a single string and
 * rebuilt from it.
 */
package com.bratetix.nimbus.ccloud.certificates

import android.os.Parcel
import android.os.Parcelable
import com.bratetix.nimbus.ccloud.CloudRequest

data class CertificatesStoreSignedIntermediateCertRequest(
    val certPem: String
) : CloudRequest {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(certPem)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CertificatesStoreSignedIntermediateCertRequest> {
        /**
         * Rebuilds the request from the one string written by writeToParcel, and a null string
         * there makes the non-null assertion throw.
         */
        override fun createFromParcel(parcel: Parcel): CertificatesStoreSignedIntermediateCertRequest =
            CertificatesStoreSignedIntermediateCertRequest(
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<CertificatesStoreSignedIntermediateCertRequest?> = arrayOfNulls(size)
    }
}

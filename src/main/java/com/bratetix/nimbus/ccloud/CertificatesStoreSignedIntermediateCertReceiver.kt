package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.certificates.CertificatesStoreSignedIntermediateCertResponse

/**
 * Abstract class that clients instantiate to receive the results of storing a signed intermediate certificate.
 */
abstract class CertificatesStoreSignedIntermediateCertReceiver :
    CcapiResultReceiver<CertificatesStoreSignedIntermediateCertResponse>()

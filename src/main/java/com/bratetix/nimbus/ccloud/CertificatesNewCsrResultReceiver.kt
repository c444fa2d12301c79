/*
 * Fixes the generic result receiver's response type to CertificatesNewCsrResponse for subclasses.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.certificates.CertificatesNewCsrResponse

abstract class CertificatesNewCsrResultReceiver : CcapiResultReceiver<CertificatesNewCsrResponse>()

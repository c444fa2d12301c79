/*
 * Fixes the generic result receiver's response type to CertificatesSignEndUserCsrResponse for
 * subclasses.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.certificates.CertificatesSignEndUserCsrResponse

abstract class CertificatesSignEndUserCsrResultReceiver : CcapiResultReceiver<CertificatesSignEndUserCsrResponse>()

/*
 * Abstract CcapiResultReceiver specialised to OtpRunResponse, left for subclasses to implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.otprun.OtpRunResponse

abstract class OtpRunResultReceiver : CcapiResultReceiver<OtpRunResponse>()

/*
 * Binds CcapiResultReceiver to ThirdPartyAuthCodeResponse, so subclasses receive that response
 * type.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyAuthCodeResponse

abstract class ThirdPartyAuthCodeResultReceiver : CcapiResultReceiver<ThirdPartyAuthCodeResponse>()

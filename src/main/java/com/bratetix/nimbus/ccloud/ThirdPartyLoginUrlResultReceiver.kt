/*
 * Binds CcapiResultReceiver to ThirdPartyLoginUrlResponse, so subclasses receive that response
 * type.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyLoginUrlResponse

abstract class ThirdPartyLoginUrlResultReceiver : CcapiResultReceiver<ThirdPartyLoginUrlResponse>()

/*
 * Binds CcapiResultReceiver to ThirdPartyGetGrantsResponse, so subclasses receive that response
 * type.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyGetGrantsResponse

abstract class ThirdPartyGetGrantsResultReceiver : CcapiResultReceiver<ThirdPartyGetGrantsResponse>()

/*
 * Binds CcapiResultReceiver to ThirdPartyUnlinkIntegrationResponse, so subclasses receive that
 * response type.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyUnlinkIntegrationResponse

abstract class ThirdPartyUnlinkIntegrationResultReceiver : CcapiResultReceiver<ThirdPartyUnlinkIntegrationResponse>()

/*
 * Binds CcapiResultReceiver to ThirdPartyIntegrationStatusResponse, so subclasses receive that
 * response type.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyIntegrationStatusResponse

abstract class ThirdPartyIntegrationStatusResultReceiver : CcapiResultReceiver<ThirdPartyIntegrationStatusResponse>()

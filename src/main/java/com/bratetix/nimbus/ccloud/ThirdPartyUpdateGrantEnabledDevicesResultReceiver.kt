/*
 * Binds CcapiResultReceiver to ThirdPartyUpdateGrantEnabledDevicesResponse, so subclasses receive
 * that response type.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyUpdateGrantEnabledDevicesResponse

abstract class ThirdPartyUpdateGrantEnabledDevicesResultReceiver :
    CcapiResultReceiver<ThirdPartyUpdateGrantEnabledDevicesResponse>()

/*
 * Binds CcapiResultReceiver to ThirdPartySetGrantResponse, so subclasses receive that response
 * type.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartySetGrantResponse

abstract class ThirdPartySetGrantResultReceiver : CcapiResultReceiver<ThirdPartySetGrantResponse>()

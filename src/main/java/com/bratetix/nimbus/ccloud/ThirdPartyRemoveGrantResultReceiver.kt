/*
 * Binds CcapiResultReceiver to ThirdPartyRemoveGrantResponse, so subclasses receive that response
 * type.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.thirdpartyintegration.ThirdPartyRemoveGrantResponse

abstract class ThirdPartyRemoveGrantResultReceiver : CcapiResultReceiver<ThirdPartyRemoveGrantResponse>()

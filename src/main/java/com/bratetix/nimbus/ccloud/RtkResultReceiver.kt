/*
 * Abstract CcapiResultReceiver specialised to RtkResponse, left for subclasses to implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.rtk.RtkResponse

abstract class RtkResultReceiver : CcapiResultReceiver<RtkResponse>()

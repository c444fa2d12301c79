package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.cfgput.CfgPutResponse

/**
 * Abstract class that clients instantiate to receive the results of a cfg put request.
 *
 */
abstract class CfgPutResultReceiver : CcapiResultReceiver<CfgPutResponse>()

/*
 * Abstract CcapiResultReceiver specialised to ResourceListDeleteDeviceResponse, left for
 * subclasses to implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.resourcelist.ResourceListDeleteDeviceResponse

abstract class ResourceListDeleteDeviceReceiver:
    CcapiResultReceiver<ResourceListDeleteDeviceResponse>()

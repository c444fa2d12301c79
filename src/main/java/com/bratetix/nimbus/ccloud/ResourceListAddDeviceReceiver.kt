/*
 * Abstract CcapiResultReceiver specialised to ResourceListAddDeviceResponse, left for subclasses
 * to implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.resourcelist.ResourceListAddDeviceResponse

abstract class ResourceListAddDeviceReceiver:
    CcapiResultReceiver<ResourceListAddDeviceResponse>()

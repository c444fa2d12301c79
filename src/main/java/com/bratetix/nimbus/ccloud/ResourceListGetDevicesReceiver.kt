/*
 * Abstract CcapiResultReceiver specialised to ResourceListGetDevicesResponse, left for subclasses
 * to implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.resourcelist.ResourceListGetDevicesResponse

abstract class ResourceListGetDevicesReceiver :
    CcapiResultReceiver<ResourceListGetDevicesResponse>()

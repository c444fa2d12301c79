/*
 * Fixes the shared result receiver base to DevicesUnlinkResponse for subclassing.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.devices.DevicesUnlinkResponse

abstract class DevicesUnlinkReceiver : CcapiResultReceiver<DevicesUnlinkResponse>()

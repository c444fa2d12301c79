/*
 * Abstract CcapiResultReceiver specialised to RegisterDeviceResponse, left for subclasses to
 * implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.registerdevice.RegisterDeviceResponse

abstract class RegisterDeviceResultReceiver:
    CcapiResultReceiver<RegisterDeviceResponse>()

/*
 * Abstract CcapiResultReceiver specialised to OptionalIdCreateResponse, left for subclasses to
 * implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.optionalid.OptionalIdCreateResponse

abstract class OptionalIdCreateResultReceiver:
    CcapiResultReceiver<OptionalIdCreateResponse>()

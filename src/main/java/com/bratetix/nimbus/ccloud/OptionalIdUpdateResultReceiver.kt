package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.optionalid.OptionalIdCreateResponse

/**
 * Update uses the same result type as create, OptionalIdCreateResponse.
 */
abstract class OptionalIdUpdateResultReceiver:
    CcapiResultReceiver<OptionalIdCreateResponse>()

package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.optionalid.OptionalIdUpdateResponse

/**
 * Update has its own result type, OptionalIdUpdateResponse, which is what the endpoint returns.
 */
abstract class OptionalIdUpdateResultReceiver:
    CcapiResultReceiver<OptionalIdUpdateResponse>()

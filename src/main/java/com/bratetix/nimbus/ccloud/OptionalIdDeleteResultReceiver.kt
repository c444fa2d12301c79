/*
 * Abstract CcapiResultReceiver specialised to EmptyResponse, left for subclasses to implement.
 */
package com.bratetix.nimbus.ccloud

abstract class OptionalIdDeleteResultReceiver:
    CcapiResultReceiver<EmptyResponse>()

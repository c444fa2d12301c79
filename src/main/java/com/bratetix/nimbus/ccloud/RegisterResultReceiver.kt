/*
 * Abstract CcapiResultReceiver specialised to GenericResponse, left for subclasses to implement.
 */
package com.bratetix.nimbus.ccloud

abstract class RegisterResultReceiver :
        CcapiResultReceiver<GenericResponse>()

/*
 * Fixes the shared result receiver base to GenericResponse for subclassing.
 */
package com.bratetix.nimbus.ccloud

abstract class LogInjectResultReceiver : CcapiResultReceiver<GenericResponse>()

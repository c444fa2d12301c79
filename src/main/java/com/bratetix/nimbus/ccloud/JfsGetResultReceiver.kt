/*
 * Fixes the shared result receiver base to JfsGetResponse for subclassing.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.jfsget.JfsGetResponse

abstract class JfsGetResultReceiver : CcapiResultReceiver<JfsGetResponse>()

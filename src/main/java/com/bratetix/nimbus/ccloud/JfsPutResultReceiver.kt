/*
 * Fixes the shared result receiver base to JfsPutResponse for subclassing.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.jfsput.JfsPutResponse

abstract class JfsPutResultReceiver : CcapiResultReceiver<JfsPutResponse>()

/*
 * Fixes the shared result receiver base to GscFdroidResponse for subclassing.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.gscfdroid.GscFdroidResponse

abstract class GscFdroidResultReceiver : CcapiResultReceiver<GscFdroidResponse>()

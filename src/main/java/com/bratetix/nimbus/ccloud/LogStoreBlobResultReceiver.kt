/*
 * Fixes the shared result receiver base to LogStoreBlobResponse for subclassing.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.log.storeblob.LogStoreBlobResponse

abstract class LogStoreBlobResultReceiver : CcapiResultReceiver<LogStoreBlobResponse>()

/*
 * Fixes the shared result receiver base to EmptyResponse for subclassing.
 */
package com.bratetix.nimbus.ccloud

abstract class DeleteChannelResultReceiver : CcapiResultReceiver<EmptyResponse>()

/*
 * Receiver typed to EmptyResponse, since this result carries no payload.
 */
package com.bratetix.nimbus.ccloud

abstract class UninstallChannelsResultReceiver : CcapiResultReceiver<EmptyResponse>()

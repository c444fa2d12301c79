package com.bratetix.nimbus.ccloud

/**
 * Abstract class that clients instantiate to receive the results of a channel creation request.
 */
abstract class CreateChannelResultReceiver : CcapiResultReceiver<CloudResponse>()

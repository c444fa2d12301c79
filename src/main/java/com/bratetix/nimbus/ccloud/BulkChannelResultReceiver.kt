/*
 * Binds CcapiResultReceiver to BulkChannelsResponse, so subclasses supply the concrete handling.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.channel.BulkChannelsResponse

abstract class BulkChannelResultReceiver: CcapiResultReceiver<BulkChannelsResponse>() {
}

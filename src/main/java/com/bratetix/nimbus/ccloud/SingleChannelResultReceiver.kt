/*
 * Abstract CcapiResultReceiver specialised to Channel, left for subclasses to implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.channel.Channel

abstract class SingleChannelResultReceiver :
    CcapiResultReceiver<Channel>()

/*
 * Abstract CcapiResultReceiver specialised to MessageReadResponse, left for subclasses to
 * implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.message.MessageReadResponse

abstract class MessageReadResultReceiver :
    CcapiResultReceiver<MessageReadResponse>()

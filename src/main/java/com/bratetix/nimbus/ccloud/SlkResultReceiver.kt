/*
 * Abstract CcapiResultReceiver specialised to SlkResponse, left for subclasses to implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.slk.SlkResponse

abstract class SlkResultReceiver : CcapiResultReceiver<SlkResponse>()

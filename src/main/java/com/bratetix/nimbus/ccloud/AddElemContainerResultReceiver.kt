/*
 * Binds CcapiResultReceiver to AddElementContainerResponse, so subclasses supply the concrete
 * handling.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.addelemcontainer.AddElementContainerResponse

abstract class AddElemContainerResultReceiver: CcapiResultReceiver<AddElementContainerResponse>() {
}

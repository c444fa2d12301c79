/*
 * Binds CcapiResultReceiver to AddElementCustomContainerResponse, so subclasses supply the
 * concrete handling.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.addelemcustomcontainer.AddElementCustomContainerResponse

abstract class AddElemCustomContainerResultReceiver: CcapiResultReceiver<AddElementCustomContainerResponse>() {
}

/*
 * Binds CcapiResultReceiver to AppLinkResponse, so subclasses supply the concrete handling.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.applink.AppLinkResponse

abstract class AppLinkResultReceiver: CcapiResultReceiver<AppLinkResponse>() {
}

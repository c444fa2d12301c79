/*
 * Points the Nimbus cloud library at the portal's base API address and sets its debug flag.
 */
package com.cyvalix.teletekpro.api

import com.bratetix.nimbus.ccloud.Nimbus
import com.cyvalix.teletekpro.util.PortalUrlHelper

object ApiSettings {
    fun init(isDebug: Boolean) {
        Nimbus.setIsDebug(isDebug)
        Nimbus.setCloudUrl(PortalUrlHelper.getBaseApiURL())
    }
}

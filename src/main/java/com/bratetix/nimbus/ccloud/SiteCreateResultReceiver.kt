/*
 * Abstract CcapiResultReceiver specialised to SiteResponse, left for subclasses to implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.sites.SiteResponse

abstract class SiteCreateResultReceiver:
        CcapiResultReceiver<SiteResponse>()

/*
 * Abstract CcapiResultReceiver specialised to SitesResponse, left for subclasses to implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.sites.SitesResponse

abstract class SitesResultReceiver:
    CcapiResultReceiver<SitesResponse>()

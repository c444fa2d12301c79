/*
 * Abstract CcapiResultReceiver specialised to SiteDeleteResponse, left for subclasses to
 * implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.sites.SiteDeleteResponse

abstract class SiteDeleteResultReceiver:
    CcapiResultReceiver<SiteDeleteResponse>()

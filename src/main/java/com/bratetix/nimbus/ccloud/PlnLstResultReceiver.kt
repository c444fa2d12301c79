/*
 * Abstract CcapiResultReceiver specialised to PlnLstResponse, left for subclasses to implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.plnlst.PlnLstResponse

abstract class PlnLstResultReceiver : CcapiResultReceiver<PlnLstResponse>()

/*
 * Fixes the shared result receiver base to JfsLstResponse for subclassing.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.jfslst.JfsLstResponse

abstract class JfsLstResultReceiver : CcapiResultReceiver<JfsLstResponse>()

/*
 * Fixes the shared result receiver base to FirPolResponse for subclassing.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.firpol.FirPolResponse

abstract class FirPolResultReceiver : CcapiResultReceiver<FirPolResponse>()

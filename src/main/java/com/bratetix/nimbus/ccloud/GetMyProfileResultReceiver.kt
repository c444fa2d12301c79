/*
 * Fixes the shared result receiver base to GetMyProfileResponse for subclassing.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.getmyprofile.GetMyProfileResponse

abstract class GetMyProfileResultReceiver : CcapiResultReceiver<GetMyProfileResponse>()

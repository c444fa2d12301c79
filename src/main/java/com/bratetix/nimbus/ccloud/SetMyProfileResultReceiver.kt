/*
 * Abstract CcapiResultReceiver specialised to SetMyProfileResponse, left for subclasses to
 * implement.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.setmyprofile.SetMyProfileResponse

abstract class SetMyProfileResultReceiver:
        CcapiResultReceiver<SetMyProfileResponse>()

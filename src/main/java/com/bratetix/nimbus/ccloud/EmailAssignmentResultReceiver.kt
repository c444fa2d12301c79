/*
 * Fixes the shared result receiver base to EmailAssignmentResponse for subclassing.
 */
package com.bratetix.nimbus.ccloud

import com.bratetix.nimbus.ccloud.emailassignment.EmailAssignmentResponse

abstract class EmailAssignmentResultReceiver : CcapiResultReceiver<EmailAssignmentResponse>()

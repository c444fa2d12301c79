package com.bratetix.nimbus.ccloud

/**
 * Log tag for this file; being private, other files keep their own.
 */
private const val TAG = "ActionProcessor"

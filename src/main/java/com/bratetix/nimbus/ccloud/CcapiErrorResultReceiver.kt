/*
 * Callback that hands a cloud API failure, as an Error, to its receiver.
 */
package com.bratetix.nimbus.ccloud

interface CcapiErrorResultReceiver {
  fun onError(error: Error)
}

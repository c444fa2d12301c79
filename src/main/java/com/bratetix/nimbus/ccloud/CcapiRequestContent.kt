/*
 * Parcelable base for request payloads, requiring a version, login and endpoint.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcelable

abstract class CcapiRequestContent : Parcelable {
  abstract val version: String
  abstract val login: Login
  abstract val endpoint: Endpoint
}

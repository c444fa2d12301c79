/*
 * Parcelable response payload base with the request's version, login and endpoint, plus an error.
 */
package com.bratetix.nimbus.ccloud

import android.os.Parcelable

abstract class CcapiResponseContent : Parcelable {
  abstract val version: String
  abstract val login: Login
  abstract val endpoint: Endpoint
  abstract val error: Error
}

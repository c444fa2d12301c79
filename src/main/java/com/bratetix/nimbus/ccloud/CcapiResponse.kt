/*
 * Base for responses that read errorCode and errorMessage from ccapi.error on every access.
 */
package com.bratetix.nimbus.ccloud

abstract class CcapiResponse<T:CcapiResponseContent> : CloudResponse {
  abstract val ccapi: T
  override val errorCode: Int?
    get() = ccapi.error.code
  override val errorMessage: String?
    get() = ccapi.error.message
}

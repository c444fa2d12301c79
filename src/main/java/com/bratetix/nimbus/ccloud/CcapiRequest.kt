/*
 * Base for requests whose payload sits in a typed ccapi field.
 */
package com.bratetix.nimbus.ccloud

abstract class CcapiRequest<T:CcapiRequestContent> : CloudRequest {
  abstract val ccapi: T
}

/*
 * Field-less CloudRequest; Parcelize generates its empty parcel form, so nothing needs writing.
 */
package com.bratetix.nimbus.ccloud

import kotlinx.parcelize.Parcelize

@Parcelize
class EmptyRequest : CloudRequest

/*
 * Concrete response content carrying version, login, endpoint and error, plus an extra Body field.
 */
package com.bratetix.nimbus.ccloud

import kotlinx.parcelize.Parcelize

@Parcelize
class GenericResponseContent(
    override val version: String,
    override val login: Login,
    override val endpoint: Endpoint,
    override val error: Error,
    val body: Body
) : CcapiResponseContent()

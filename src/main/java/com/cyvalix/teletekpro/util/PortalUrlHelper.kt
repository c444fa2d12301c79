/*
 * Builds the HTTPS base API address and the portal auto-login address, which carries a token as a
 * query parameter.
 */
package com.cyvalix.teletekpro.util

import android.net.Uri

object PortalUrlHelper {

    private const val PORTAL_URL = "www.portal.example"

    private const val API_URL = "api.portal.example"

    private const val AUTO_LOGIN_PATH = "servicerest/myportal/"

    private const val TOKEN_PARAM_KEY = "token"

    private const val SCHEME = "https"

    const val TELETEK_USER_AGENT = "PortalApp/1.0.0"

    fun getBaseApiURL(): String {
        return Uri.Builder().apply {
            scheme(SCHEME)
            authority(API_URL)
        }.toString()
    }

    fun constructAutoLoginPortalURL(token: String?) = Uri.Builder().apply {
        scheme(SCHEME)
        authority(PORTAL_URL)
        // appendQueryParameter encodes the token, so characters such as & or = cannot break the
        // query.
        path(AUTO_LOGIN_PATH)
        appendQueryParameter(TOKEN_PARAM_KEY, token)
    }.toString()
}

/*
 * Reports whether the device's active network is connected, using the deprecated NetworkInfo API.
 */
package com.cyvalix.teletekpro.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * True when the active network is connected.
 */
@Suppress("DEPRECATION")
fun Context.isInternetAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // With no active network, activeNetworkInfo is null and the comparison yields false.
    return connectivityManager.activeNetworkInfo?.isConnected == true
}

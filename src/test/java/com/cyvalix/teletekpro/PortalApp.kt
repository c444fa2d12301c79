package com.cyvalix.teletekpro

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.webkit.WebView
import cloud.CloudServer
import com.cyvalix.teletekpro.ui.MainActivity
import com.cyvalix.teletekpro.ui.home.HomeFragment
import org.robolectric.Shadows.shadowOf

/** The app started against the cloud replacement with an account on it, for the home and push tests. */
class PortalApp(val cloud: CloudServer, val main: MainActivity) {

    val prefs: SharedPreferences get() = main.getSharedPreferences("PreferencesHelper", Context.MODE_PRIVATE)
    val web: WebView get() = main.findViewById(R.id.web_view)
    val bridge get() = shadowOf(web).getJavascriptInterface("Android") as HomeFragment.WebAppInterface

    fun logIn() = AppTestSupport.logIn(main, EMAIL, PASSWORD)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        const val EMAIL = "homepush@example.com"
        const val PASSWORD = "Secret123!"

        /** Starts the app, logged out, against the cloud replacement with an account on it. */
        fun launch(): PortalApp {
            val cloud = AppTestSupport.startCloud()
            AppTestSupport.registerAccount(EMAIL, PASSWORD)
            return PortalApp(cloud, StartApp.launch())
        }

        fun loggedIn() = launch().also { it.logIn() }
    }
}

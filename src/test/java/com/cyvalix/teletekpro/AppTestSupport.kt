package com.cyvalix.teletekpro

import android.os.Looper
import cloud.CloudServer
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.GenericResponse
import com.bratetix.nimbus.ccloud.Nimbus
import com.bratetix.nimbus.ccloud.RegisterResultReceiver
import com.bratetix.nimbus.ccloud.register.UserProfile
import com.cyvalix.core.buttons.BaseButton
import com.cyvalix.core.buttons.BaseEllipticalButton
import com.cyvalix.teletekpro.ui.MainActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the app's tests share: the cloud server replacement, an account on it, a log-in as a user does it. */
object AppTestSupport {

    /** Starts the cloud server replacement and points the app at it, as the start command does. */
    fun startCloud(): CloudServer = CloudServer().also { Nimbus.setCloudUrl("http://127.0.0.1:${it.start()}/") }

    /** Creates an account on the cloud replacement through the client library. */
    fun registerAccount(email: String, password: String) {
        var registered = false
        Nimbus.requestUserRegister(RuntimeEnvironment.getApplication(), email, password,
            UserProfile(role = "INSTALLER"), object : RegisterResultReceiver() {
                override fun onSuccess(response: GenericResponse) { registered = true }
                override fun onError(error: Error) = throw AssertionError(error.message)
            })
        SystemScheduler.runUntil { registered }
    }

    /** On the login screen: types the e-mail and password, taps Continue and waits for home. */
    fun logIn(main: MainActivity, email: String, password: String) {
        main.findViewById<BaseButton>(R.id.login_email_field).buttonText = email
        main.findViewById<BaseButton>(R.id.login_password_field).buttonText = password
        shadowOf(Looper.getMainLooper()).idle()
        // The elliptical button hands its click listener to the inner button.
        main.findViewById<BaseEllipticalButton>(R.id.login_continue_button).view.performClick()
        SystemScheduler.runUntil { main.currentDestination() == R.id.nav_home }
    }
}

fun MainActivity.currentDestination(): Int? =
    (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container_view)
        as androidx.navigation.fragment.NavHostFragment).navController.currentDestination?.id

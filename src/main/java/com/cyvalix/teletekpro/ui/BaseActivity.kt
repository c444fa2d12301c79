/*
 * Gives each activity that extends it injected dependencies, a light/dark colour theme, and hooks
 * for when internet connectivity appears or goes away. onCreate injects fields, then builds the
 * theme. Every onStart registers one shared network callback, and every onStop unregisters it.
 * That callback forwards availability changes to two empty open methods that subclasses override.
 */
package com.cyvalix.teletekpro.ui

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.colors.getThemeColors
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.TeletekPROApplication
import com.cyvalix.teletekpro.di.ViewModelFactory

import javax.inject.Inject

abstract class BaseActivity : AppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Activity already has getTheme()/setTheme(int), so the JVM accessors of a property called
     * theme would clash with them; the JvmName renames avoid that, while Kotlin code still writes
     * theme.
     */
    @get:JvmName("getCoreTheme") @set:JvmName("setCoreTheme")
    protected lateinit var theme: Theme

    /**
     * Stays null until the first onStart looks the service up; onStop uses a safe call, so it
     * tolerates that.
     */
    var connectivityManager: ConnectivityManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injecting before super.onCreate makes viewModelFactory ready before the framework
        // re-creates saved fragments that may read it.
        TeletekPROApplication.injector.inject(this)
        super.onCreate(savedInstanceState)
        initColors()
    }

    override fun onStart() {
        super.onStart()
        registerNetworkConnectionListener()
    }

    override fun onStop() {
        super.onStop()
        // Balances the registration in onStart, so the single callback object is never left
        // registered while the activity is stopped.
        connectivityManager?.unregisterNetworkCallback(networkCallback)
    }

    /**
     * The dark palette is the default Colors darkened, and the light palette takes the app primary
     * colour as its main colour; starting in LIGHT mode means getThemeColors returns the light
     * palette.
     */
    private fun initColors() {
        val darkColors = Colors()
        darkColors.darken()
        val lightColors = Colors()
        lightColors.mainColor = ContextCompat.getColor(this, R.color.colorPrimary)

        theme = Theme(darkColors, lightColors, Theme.ThemeMode.LIGHT)
    }

    /**
     * Reads the theme built in onCreate, so calling it earlier throws because the lateinit is
     * unset.
     */
    protected fun getThemeColors(): Colors = theme.getCurrentThemeBasedOnMode().getThemeColors()

    /**
     * ConnectivityManager calls these on its own thread, not the main thread, so overrides that
     * touch views must switch threads themselves.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            onInternetAvailable()
        }

        override fun onLost(network: Network) {
            onInternetLost()
        }
    }

    private fun registerNetworkConnectionListener() {
        connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // registerDefaultNetworkCallback exists from API 24 and follows only the system default
        // network; older devices instead get callbacks for every network with internet capability,
        // so onAvailable and onLost can fire once per such network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager?.registerDefaultNetworkCallback(networkCallback)
        } else {
            val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
            connectivityManager?.registerNetworkCallback(request, networkCallback)
        }
    }

    protected open fun onInternetAvailable() {

    }

    protected open fun onInternetLost() {

    }
}

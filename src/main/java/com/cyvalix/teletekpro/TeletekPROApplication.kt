package com.cyvalix.teletekpro

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

import com.google.firebase.FirebaseApp
import com.cyvalix.teletekpro.api.ApiSettings
import com.cyvalix.teletekpro.di.AppComponent
import com.cyvalix.teletekpro.di.AppModule
import com.cyvalix.teletekpro.di.DaggerAppComponent

/** Application class. */
class TeletekPROApplication : Application() {

    /** This variable holds a reference to the dependency injection graph on project; */
    companion object {
        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var injector: AppComponent
    }

    override fun onCreate() {
        super.onCreate()
        // Returns the app FirebaseInitProvider already made; creates it where no provider ran.
        FirebaseApp.initializeApp(this)

        // We build the dependency injection graph and we assign it to a referenced object.
        injector = DaggerAppComponent
            .builder()
            .appModule(AppModule(this))
            .build()

        // Set the Nimbus CCloud settings
        ApiSettings.init(false)
        // Runs after the injection graph and Nimbus settings are in place.
        createNotificationChannel()
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26; older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = NOTIFICATION_NAME_MESSAGES
            val importance = NotificationManager.IMPORTANCE_HIGH
            // Creating a channel id that already exists keeps its importance, lights and vibration
            // on that device.
            val channel = NotificationChannel(CHANNEL_MESSAGE_ID, name, importance)
            channel.enableVibration(true)
            channel.shouldShowLights()
            channel.setShowBadge(true)
            channel.enableLights(true)
            val notificationManager =
                getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

}

private const val NOTIFICATION_NAME_MESSAGES = "Messages"
/**
 * Notifications must be built with this id to get the channel's settings.
 */
const val CHANNEL_MESSAGE_ID = "TTEPro_Notifications"

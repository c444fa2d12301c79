package com.cyvalix.teletekpro

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import cloud.CloudServer
import com.bratetix.nimbus.ccloud.Nimbus
import com.cyvalix.teletekpro.firebase.FirebaseSettings
import com.cyvalix.teletekpro.ui.MainActivity
import com.cyvalix.teletekpro.ui.home.HomeFragment
import keystore.AndroidKeyStoreStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * The README's start command (not a test: surefire runs it only when named with -Dtest=StartApp).
 * Starts the app from the manifest's launcher under Robolectric, lets the splash hand over to
 * MainActivity, runs queued cloud work as the system scheduler would, and saves a PNG of the screen.
 * The cloud server replacement (stubs/cloud-server) runs on 127.0.0.1 for it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {

    @Test
    fun start() {
        val server = CloudServer()
        // ApiSettings has set the real URL when the Application started: point the app here instead.
        Nimbus.setCloudUrl("http://127.0.0.1:${server.start()}/")
        val main = launch()
        SystemScheduler.runQueuedWork()
        val png = File("target/start-screen.png").absoluteFile
        savePng(main, png)
        println("Start screen saved to $png")
        server.stop()
    }

    companion object {
        /** The controller of the MainActivity [launch] returned last: its recreate() is what a rotation does. */
        lateinit var controller: ActivityController<MainActivity>

        /** Starts the launcher activity and returns the MainActivity it hands over to after 2 s. */
        fun launch(): MainActivity {
            // The app keeps the saved password encrypted with a key of the Android Keystore.
            AndroidKeyStoreStandIn.install()
            // Static state outlives a test in this JVM, unlike a process: set it back first. The
            // FirebaseSettings singleton holds the preferences of the app it was made in.
            FirebaseSettings::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            HomeFragment.isBackButtonVisible = false
            val app = RuntimeEnvironment.getApplication()
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(intent.component!!.className) as Class<Activity>
            val splash = Robolectric.buildActivity(launcher, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val next = shadowOf(splash).nextStartedActivity
            controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
            return controller.get()
        }

        fun savePng(activity: Activity, file: File) {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}

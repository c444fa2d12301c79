/*
 * Checks that the app's start lands on the log-in destination of the nav host and that the
 * toolbar's navigation button opens the side menu. The main looper advances in 16 ms steps and the
 * window is drawn each time, so the drawer's slide completes.
 */
package com.cyvalix.teletekpro.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ImageButton
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.fragment.NavHostFragment
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashHandsOverToMainOnLoginAndTheSideMenuOpensFromTheToolbar() {
        val main = StartApp.launch()

        val host = main.supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_container_view) as NavHostFragment
        assertEquals(R.id.nav_login, host.navController.currentDestination?.id)

        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // The toolbar's ImageButton is its navigation button.
        main.toolbar.children.first { it is ImageButton }.performClick()
        // The drawer slides in as frames are drawn: draw a few.
        val frame = Canvas(Bitmap.createBitmap(main.window.decorView.width, main.window.decorView.height, Bitmap.Config.ARGB_8888))
        // 60 steps of 16 ms, about one second of frames.
        repeat(60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            main.window.decorView.draw(frame)
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }
}

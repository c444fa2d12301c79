/*
 * A Robolectric test that opens SideMenuWidget's login panel inside a DrawerLayout and enters a
 * user code on its keypad. It checks when done and delete are enabled, that the code stops growing
 * at six characters, and that done hands the code, the save flag and the system name to the host
 * through host.logins. It then sets an error and clears the field to check the reset state.
 */
package com.cyvalix.core.widget.navigation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.cyvalix.core.CoreHostActivity
import com.cyvalix.core.R
import com.cyvalix.core.buttons.CustomEditText
import com.cyvalix.core.components.login.SystemLoginComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SideMenuLoginTest {

    @Test
    fun sideMenuShowsTheSystemLoginAndHandsTheCodeToTheHost() {
        val host = Robolectric.buildActivity(CoreHostActivity::class.java).setup().get()
        val drawer = DrawerLayout(host)
        val menu = SideMenuWidget(host)
        drawer.addView(FrameLayout(host), -1, -1)
        // The menu is the drawer's START-gravity child, behind a full-size FrameLayout used as
        // content, which is the layout isDrawerOpen(Gravity.START) checks.
        drawer.addView(menu, DrawerLayout.LayoutParams(-1, -1, Gravity.START))
        host.setContentView(drawer)
        menu.setDrawerLayout(drawer, host)
        menu.addContent(LoginFragment(), SideMenuWidget.SideMenuType.LOGIN)
        menu.openDrawer(SideMenuWidget.SideMenuType.LOGIN, "system 7")
        val frame = Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888))
        // Sixty 16 ms steps, each followed by a draw of the decor view, let the drawer finish
        // settling, since its slide advances as it is drawn.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); host.window.decorView.draw(frame) }
        assertTrue(drawer.isDrawerOpen(Gravity.START))

        val login = menu.findViewById<SystemLoginComponent>(R.id.system_login)
        // Each keypad key wraps an inner btn_circle view, and that inner view is the one that
        // takes clicks and carries the enabled state.
        fun tap(id: Int) = login.findViewById<View>(id).findViewById<View>(R.id.btn_circle).performClick()
        fun active(id: Int) = login.findViewById<View>(id).findViewById<View>(R.id.btn_circle).isEnabled
        val code = login.findViewById<CustomEditText>(R.id.edit_text)
        assertFalse(active(R.id.btn_done) || active(R.id.btn_delete))
        // Done is offered at 4 and at 6 characters, not at 5; a 7th is not taken.
        listOf(R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4).forEach { tap(it) }
        assertTrue(active(R.id.btn_done) && active(R.id.btn_delete))
        tap(R.id.btn_5)
        assertFalse(active(R.id.btn_done))
        // The seventh digit is ignored, so the code stays at six characters.
        tap(R.id.btn_6); tap(R.id.btn_7)
        assertEquals("123456", code.text.toString())
        assertTrue(active(R.id.btn_done))
        tap(R.id.btn_delete)
        assertEquals("12345" to false, code.text.toString() to active(R.id.btn_done))
        // Deleting one digit and adding 0 gives "123450", six characters, so done is enabled again
        // for the tap below.
        tap(R.id.btn_0)
        login.findViewById<CheckBox>(R.id.save_pass_cb).isChecked = true
        tap(R.id.btn_done)
        assertEquals(listOf(Triple("123450", true, "system 7")), host.logins)

        // A rejected code: the message shows, saving is unchecked and done waits for new input.
        login.setError(true, R.string.invalid_user_code)
        assertEquals(host.getString(R.string.invalid_user_code), login.findViewById<TextView>(R.id.assistive_text).text.toString())
        // An error unchecks the save box and disables done, even though the six-character code is
        // still in the field.
        assertFalse(login.findViewById<CheckBox>(R.id.save_pass_cb).isChecked || active(R.id.btn_done))
        login.clearInputField()
        assertEquals("" to false, code.text.toString() to active(R.id.btn_delete))
    }
}

/*
 * Robolectric tests for small widgets from the core library: the empty "add" card, the splash
 * screen, the connection-lost dialog and a side-menu item. Each test builds its widget in a
 * CoreHostActivity and checks sizes, drawables, colours and clicks. The dialog test recreates its
 * activity to check that the fragment restores its texts.
 */
package com.cyvalix.core.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.cyvalix.core.CoreHostActivity
import com.cyvalix.core.R
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.widget.navigation.MenuItemsComponent
import com.cyvalix.core.widget.splash.SplashWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The small library widgets the app doesn't place, each inflated in an activity of the app's theme. */
@RunWith(RobolectricTestRunner::class)
class LibraryWidgetsTest {
    private val activity = Robolectric.buildActivity(CoreHostActivity::class.java).setup().get()
    private val colors = Colors()
    /**
     * The second Colors passed to Theme is colors, so the expected colours in these tests come
     * from colors and not from the darkened copy.
     */
    private val theme = Theme(Colors().apply { darken() }, colors, Theme.ThemeMode.LIGHT)

    @Test
    fun emptyWidgetIsAClickableAddNewCardSizedFromTheScreen() {
        val width = activity.resources.displayMetrics.widthPixels
        val empty = EmptyWidget(activity)
        // Both sizes use integer division of the display width. For example, 1080 pixels gives 540
        // for the card and 180 for the plus icon.
        assertEquals(width / 2, empty.layoutParams.width)
        assertEquals(width / 6, empty.plus.layoutParams.width)
        assertEquals(R.drawable.ic_add_more, shadowOf(empty.plus.drawable).createdFromResId)
        assertEquals(activity.getColor(R.color.blue_very_light), empty.cardBackgroundColor.defaultColor)
        // The exact float comparison holds because the widget is expected to set scaleX to 0.8f
        // itself.
        assertTrue(empty.isClickable && empty.scaleX == 0.8f)
    }

    @Test
    fun splashWidgetFollowsTheThemeMode() {
        val splash = SplashWidget(activity)
        splash.setSplashText("Loading")
        splash.updateTheme(theme)
        fun shown(id: Int) = shadowOf(splash.findViewById<ImageView>(id).drawable).createdFromResId
        assertEquals(R.drawable.bg_splash_screen to R.drawable.ic_logo, shown(R.id.splash_background) to shown(R.id.splash_logo))
        assertEquals(colors.lightAssistiveColor, splash.findViewById<TextView>(R.id.splash_text).currentTextColor)
        // updateThemeMode alone is followed by updateColors, and only after both are the dark
        // background and logo checked.
        splash.updateThemeMode(Theme.ThemeMode.DARK)
        splash.updateColors()
        assertEquals(R.drawable.bg_splash_screen_dark to R.drawable.ic_logo_dark, shown(R.id.splash_background) to shown(R.id.splash_logo))
        // The splash text set before the theme changes must remain after the switch to dark mode.
        assertEquals("Loading", splash.findViewById<TextView>(R.id.splash_text).text.toString())
    }

    @Test
    fun connectionLostDialogComesBackWithItsTextsAfterARecreation() {
        // The controller is kept, not just its activity, because recreate() is called on it below.
        val host = Robolectric.buildActivity(CoreHostActivity::class.java).setup()
        ConnectionLostDialogFragment.newInstance(theme, "Calculator", "Connection lost", "Check the network", {}, {})
            .show(host.get().supportFragmentManager, "lost")
        // Idling lets the fragment transaction commit before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle()
        host.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val view = host.get().supportFragmentManager.findFragmentByTag("lost")!!.requireView()
        // After recreation the fragment found by tag is a new view. Its header, message and button
        // texts must match the values passed to newInstance.
        assertEquals(listOf("Connection lost", "Check the network", "Calculator"),
            listOf(R.id.connection_lost_header_text_view, R.id.connection_lost_message_text_view, R.id.btn_ellipse).map { view.findViewById<TextView>(it).text.toString() })
        view.findViewById<TextView>(R.id.connection_lost_retry_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the retry click and an idle, no fragment is left under the tag, so the dialog has
        // dismissed itself.
        assertNull(host.get().supportFragmentManager.findFragmentByTag("lost"))
    }

    @Test
    fun menuItemTakesTapsOnTheWholeRowAndShowsSelection() {
        var taps = 0
        val item = MenuItemsComponent(activity)
        item.setupItem(activity.getDrawable(R.drawable.ic_add_more), "Home") { taps++ }
        val row = item.findViewById<android.view.View>(R.id.menu_items_container)
        // The click goes to the whole row container, not the text, and reaches the lambda passed
        // to setupItem.
        row.performClick()
        assertEquals(1 to "Home", taps to item.text.text.toString())
        item.updateTheme(theme)
        item.setItemSelected(true)
        // Selection paints the row with a ColorDrawable; deselecting sets it back to transparent
        // and restores the normal text colour.
        assertEquals(colors.mainLightBorderColor, (row.background as ColorDrawable).color)
        assertEquals(colors.genericTextColorSelected, item.text.currentTextColor)
        item.setItemSelected(false)
        assertEquals(Color.TRANSPARENT to colors.genericTextColor, (row.background as ColorDrawable).color to item.text.currentTextColor)
    }
}

/*
 * Robolectric tests for CardViewWidget that build a card inside a host activity, drive it through
 * its public setters, and check its child views by resource id. The card() helper attaches the
 * widget to a FrameLayout at a given pixel size and applies a theme built with palette as its
 * second Colors, so colour assertions compare against palette. inSystem() switches a card to
 * system mode with callbacks that append to calls, which lets a test check which button fired and
 * in what order. Checks that depend on size call layOut() first, so the main looper has run before
 * any width or layout params are read.
 */
package com.cyvalix.core.widget

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.children
import com.cyvalix.core.CoreHostActivity
import com.cyvalix.core.R
import com.cyvalix.core.buttons.CardViewButton
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.SiaMessageGroup.*
import com.cyvalix.core.widget.CardViewWidget.LoadingMode
import com.cyvalix.core.widget.CardViewWidget.LoadingStatus
import com.cyvalix.core.widget.CardViewWidget.PartialButtonState
import com.cyvalix.core.widget.CardViewWidget.Status
import com.cyvalix.core.widget.CardViewWidget.ViewSize
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class CardViewWidgetTest {
    /**
     * JUnit makes a new test-class instance for each test method, so each test gets a fresh
     * activity, a fresh palette and an empty calls list.
     */
    private val activity = Robolectric.buildActivity(CoreHostActivity::class.java).setup().get()
    private val palette = Colors()
    private val theme = Theme(Colors().apply { darken() }, palette, Theme.ThemeMode.LIGHT)
    private val calls = mutableListOf<String>()

    /**
     * The width and height are pixels passed to addView, and -2 is WRAP_CONTENT. The theme is
     * applied only after the card is attached to the content view.
     */
    private fun card(size: ViewSize = ViewSize.SMALL, width: Int = 320, height: Int = -2) =
        CardViewWidget(activity, viewSize = size).apply {
            activity.setContentView(FrameLayout(activity).also { it.addView(this, width, height) })
            updateTheme(this@CardViewWidgetTest.theme)
        }

    private fun CardViewWidget.inSystem() = apply {
        // The three lambdas stand for the disarm, arm and partial actions. Each records its name
        // so that a test can assert the exact order of the clicks it made.
        setInSystemMode(CardViewWidget.Type.IN_SYSTEM, { calls += "disarm" }, { calls += "arm" }, { calls += "partial" })
    }

    private fun CardViewWidget.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun CardViewWidget.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun CardViewWidget.button(id: Int) = findViewById<CardViewButton>(id)
    private fun string(id: Int) = activity.getString(id)
    /**
     * Robolectric's drawable shadow reports the resource id the drawable was created from, so
     * icons can be compared with R.drawable ids.
     */
    private fun Drawable?.resId() = shadowOf(this).createdFromResId
    private fun CardViewWidget.titleIcon() = findViewById<TextView>(R.id.lbl_title).compoundDrawables[0]
    private fun CardViewWidget.statusIcon() = findViewById<ImageView>(R.id.in_system_status_icon).drawable.resId()
    private fun CardViewWidget.statusSize() = findViewById<View>(R.id.status_container).layoutParams
    /**
     * Sets READY with the given mode. The third positional argument is the bravo flag, so
     * saveState is left at its default.
     */
    private fun CardViewWidget.ready(mode: LoadingMode, bravo: Boolean = false) = setInSystemLoadingStatus(LoadingStatus.READY, mode, bravo)

    /**
     * Advances the main looper five times by 20 ms each, 100 ms in all, so that posted layout
     * passes and callbacks run before sizes are read.
     */
    private fun layOut() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    @Test
    fun smallCardShowsTitleStatusEventTimestampAndTroubles() = with(card()) {
        setTitle("Home")
        assertEquals("Home", getTitle())
        // Each status maps to its label string and its text colour from palette. The loop sets the
        // status and then checks both values together.
        mapOf(Status.ACTIVE to (R.string.online to palette.statusOnlineColor), Status.OFFLINE to (R.string.offline to palette.statusNotAvailableColor),
            Status.BUSY to (R.string.busy to palette.statusBusyColor)).forEach { (status, expected) ->
            setStatus(status)
            assertEquals(string(expected.first) to expected.second, text(R.id.lbl_status) to findViewById<TextView>(R.id.lbl_status).currentTextColor)
        }
        setEvent("Door open")
        setTimestamp("12:00")
        assertEquals(string(R.string.last_event) + "Door open" to "12:00", text(R.id.lbl_info_title_description) to text(R.id.lbl_info_subtitle_description))
        setTroubles("Low battery")
        assertEquals(string(R.string.troubles) + " Low battery", text(R.id.lbl_info_title_description))
        // An empty troubles text hides the description label instead of showing an empty line.
        setTroubles("")
        assertFalse(shown(R.id.lbl_info_title_description))
    }

    @Test
    fun inSystemButtonsFollowTheLoadingStatusModeAndPartialState() = with(card().inSystem()) {
        // After this call the container holds three buttons and the call has returned null, so the
        // state checked below is the one set by system mode.
        assertNull(addButton(R.id.btn_arm, R.string.arm, R.drawable.ic_status_armed))
        // Starts READY and ARMED: disarm offered, arm hidden, partial inactive.
        assertEquals(3 to string(R.string.armed), buttonsContainer.childCount to text(R.id.in_system_status))
        assertTrue(canDisarm() && !canArm() && !canStay())
        button(R.id.btn_disarm).container.performClick()
        setInSystemLoadingStatus(LoadingStatus.LOADING, LoadingMode.DISARMED, saveState = true)
        assertTrue(shown(R.id.in_system_progress) && !shown(R.id.in_system_status))
        // Moves from LOADING to READY in the mode passed above, which hides the progress bar and
        // shows the status text again.
        setIntendedStableState()
        assertTrue(!shown(R.id.in_system_progress) && text(R.id.in_system_status) == string(R.string.disarmed))
        assertEquals(LoadingStatus.READY to LoadingMode.DISARMED, lastStatus to lastMode)
        assertTrue(canArm() && !canDisarm() && canStay() && canSleep())
        button(R.id.btn_arm).container.performClick()
        assertEquals(listOf("disarm", "arm"), calls)
        // SLEEP offers stay, STAY offers sleep, a Bravo system in STAY no partial button; exit time only disarm.
        ready(LoadingMode.SLEEP)
        assertTrue(getPartialButtonState() == PartialButtonState.STAY && canStay() && !canSleep())
        ready(LoadingMode.STAY)
        assertEquals(PartialButtonState.SLEEP, getPartialButtonState())
        ready(LoadingMode.STAY, bravo = true)
        assertFalse(canStay() || canSleep())
        ready(LoadingMode.EXIT)
        // In EXIT mode only disarm stays usable. The arm and partial buttons are still present but
        // report themselves disabled.
        assertTrue(canDisarm() && !button(R.id.btn_arm).isButtonEnabled && !button(R.id.btn_partial).isButtonEnabled)
        setLastState()
        assertEquals(string(R.string.disarmed), text(R.id.in_system_status))
        setPartialButtonState(PartialButtonState.SLEEP)
        assertTrue(canSleep() && !canStay())
        setPartialButtonState(PartialButtonState.GONE)
        assertFalse(shown(R.id.btn_partial))
    }

    @Test
    fun alarmsBySiaGroupShowTheirIconAndLeaveOnlyStopAlarm() {
        with(card().inSystem()) {
            ready(LoadingMode.DISARMED)
            // Each alarm group should put its own icon at the start of the title as a compound
            // drawable.
            mapOf(ALARM to R.drawable.ic_status_alarm_in_system, MEDICAL to R.drawable.ic_event_medical, PANIC to R.drawable.ic_event_panic,
                TAMPER to R.drawable.ic_event_tamper, FIRE to R.drawable.ic_event_fire).forEach { (group, icon) ->
                setAlarm(group)
                assertTrue(hasActiveAlarm() && titleIcon().resId() == icon)
            }
            assertEquals(string(R.string.stop_alarm), button(R.id.btn_disarm).text.text.toString())
            assertFalse(shown(R.id.btn_arm) || shown(R.id.btn_partial))
            // With an alarm active only the stop-alarm button is left, and the container's
            // weightSum becomes WEIGHT_2.
            assertEquals(CardViewWidget.WEIGHT_2, buttonsContainer.weightSum)
            // Both TROUBLE and NONE clear an alarm: each pass sets FIRE first, then checks that
            // the title icon and the disarm label come back.
            for (cleared in listOf(TROUBLE, NONE)) {
                setAlarm(FIRE)
                setAlarm(cleared)
                assertTrue(!hasActiveAlarm() && titleIcon() == null)
                assertEquals(string(R.string.disarm), button(R.id.btn_disarm).text.text.toString())
            }
        }
        // A regular card keeps its last event and shows it in the alarm colour.
        with(card()) {
            setEvent("Door open")
            setAlarm(PANIC)
            val event = findViewById<TextView>(R.id.lbl_info_title_description).text as Spanned
            val span = event.getSpans(0, event.length, ForegroundColorSpan::class.java).single()
            assertEquals(string(R.string.last_event) + "Door open", event.toString())
            // The single colour span starts where the last_event prefix ends, so only the event
            // text itself is shown in alarm colour.
            assertEquals(palette.alarmColor to string(R.string.last_event).length, span.foregroundColor to event.getSpanStart(span))
        }
    }

    @Test
    fun fullscreenCardPaintsStatusCirclesAndMakesRoomForItsButtons() {
        with(card(ViewSize.FULLSCREEN, 320, 800).inSystem()) {
            val middle = findViewById<ImageView>(R.id.middle_circle_image_view)
            // Reads the middle circle's GradientDrawable fill colour and its alpha, so a status's
            // colour and intensity can be compared as one pair.
            fun paint() = (middle.drawable as GradientDrawable).let { it.color!!.defaultColor to it.alpha }
            assertEquals(R.drawable.ic_status_armed_full to (palette.armColor to 102), statusIcon() to paint())
            setInSystemLoadingStatus(LoadingStatus.LOADING, LoadingMode.DISARMED)
            // While loading, the status text is INVISIBLE, which keeps its space, rather than
            // GONE.
            assertEquals(View.INVISIBLE, findViewById<View>(R.id.in_system_status).visibility)
            assertFalse(shown(R.id.circles_container))
            ready(LoadingMode.DISARMED)
            setAlarm(FIRE, "Fire in kitchen")
            assertEquals("Fire in kitchen" to R.drawable.ic_event_fire, text(R.id.in_system_status) to statusIcon())
            assertEquals(palette.alarmColor to 200, paint())
            // Clearing the alarm before layOut means the size check below runs in the card's
            // normal state.
            setAlarm(TROUBLE)
            // Tall and narrow: the circles take 55% of the width.
            layOut()
            // The width is truncated by toInt. For example, a scroll width of 300 gives 165.0,
            // which becomes 165.
            assertEquals((findViewById<View>(R.id.buttons_scroll_container).width * 0.55f).toInt(), statusSize().width)
        }
        // Short: the compact sizes.
        val short = card(ViewSize.FULLSCREEN, 320, 400).inSystem().also { layOut() }
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.in_system_status_dimen_full_screen_small), short.statusSize().height)
        // Wide, with buttons overflowing the scroll view: the circles shrink until the buttons fit.
        with(card(ViewSize.FULLSCREEN, 1000, 600).inSystem()) {
            // The extra button's minimum height of 200 makes the buttons overflow the scroll view
            // in a 600-pixel-tall card.
            buttonsContainer.addView(CardViewButton(activity).apply { minimumHeight = 200 })
            layOut()
            val scroll = findViewById<ScrollView>(R.id.buttons_scroll_container)
            assertTrue(statusSize().height < activity.resources.getDimensionPixelSize(R.dimen.in_system_status_dimen_full_screen))
            // The scroll view's only child must now fit inside it, which shows the circles gave up
            // height for the buttons.
            assertTrue(scroll.getChildAt(0).height <= scroll.height)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun buttonsFallBackToIconsWhenTheirTextDoesNotFit() {
        with(card(width = 250).inSystem()) {
            ready(LoadingMode.SLEEP)
            layOut()
            assertFalse(hasSpaceForNormalButtons())
            setButtonsFallBack()
            // The fallback hides the text of every button, leaving only the icons.
            assertTrue(buttonsContainer.children.all { (it as CardViewButton).text.visibility == View.GONE })
        }
        assertTrue(card(width = 1000).inSystem().also { layOut() }.hasSpaceForNormalButtons())
    }

    @Test
    fun editingRestoringAndLogModes() {
        with(card().inSystem()) {
            setAlarm(ALARM)
            enterEditingMode()
            assertTrue(shown(R.id.remove_system_btn) && shown(R.id.reorder_btn) && titleIcon() == null)
            assertFalse(shown(R.id.buttons) || shown(R.id.restore_system_btn))
            enterRestoringMode()
            assertTrue(shown(R.id.restore_system_btn) && !shown(R.id.remove_system_btn))
            // Shifting the text colour right by 24 bits leaves its alpha byte, which must be 127
            // while restoring.
            assertEquals(127, findViewById<TextView>(R.id.lbl_title).currentTextColor ushr 24)
            exitEditingMode()
            assertTrue(shown(R.id.buttons) && !shown(R.id.reorder_btn) && !shown(R.id.restore_system_btn))
            assertEquals(R.drawable.ic_status_alarm_in_system, titleIcon().resId()) // the alarm comes back
        }
        with(card()) {
            setLogMode()
            // The assignment compiles only because CardViewWidget is a LogCardViewWidget, so the
            // log setters run on this same card.
            val log: LogCardViewWidget = this
            log.setLogTitle("Armed by user 1")
            log.setLogDescriptionOne("Area 1")
            log.setLogDescriptionTwo("Installer")
            log.setLogTime("10:15")
            assertEquals(listOf("Armed by user 1", "Area 1", "Installer", "10:15"), listOf(R.id.lbl_title,
                R.id.lbl_info_subtitle_description, R.id.lbl_info_second_subtitle_description, R.id.lbl_event_info_time).map { text(it) })
            assertTrue(log.getRecordButton().visibility == View.VISIBLE && log.getRecordButton().text.visibility == View.GONE)
            // For ARM, the arm event picks the icon: OPEN shows the disarmed icon, and null shows
            // the armed icon.
            listOf(Triple(ARM, CardViewWidget.ArmEvent.OPEN, R.drawable.ic_status_disarmed), Triple(ARM, null, R.drawable.ic_status_armed),
                Triple(INFO, null, R.drawable.ic_about), Triple(TROUBLE, null, R.drawable.ic_event_trouble)).forEach { (group, arm, icon) ->
                log.setLogIcon(group, arm)
                assertEquals(icon, titleIcon().resId())
            }
        }
    }
}

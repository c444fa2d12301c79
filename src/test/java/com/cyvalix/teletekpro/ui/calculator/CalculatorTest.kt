/*
 * Exercises the calculator through its views. Counts typed into list rows update the consumption
 * header and the counter, and rules reject or trim counts with toasts. A system-type change can
 * raise an overload dialog, and the length and cross-section tabs derive loop figures from the
 * consumption. The setup swaps in a new calculator component, launches the app and opens the
 * calculator from the side menu. Each step advances the main looper by a 16 ms frame, and waitFor
 * keeps advancing frames until the views show the expected text.
 */
package com.cyvalix.teletekpro.ui.calculator

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.calculator.di.DaggerCalculatorComponent
import com.cyvalix.calculator.di.Injector
import com.cyvalix.calculator.ui.widgets.CalculatorInputView
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.StartApp
import com.cyvalix.teletekpro.SystemScheduler
import com.cyvalix.teletekpro.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The calculator as a user reaches it: from the app's start, the side menu's Calculator item. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CalculatorTest {

    private lateinit var main: MainActivity

    @Before
    fun openCalculatorFromTheSideMenu() {
        // A new process has a new calculator; Robolectric keeps the injector's singleton between tests.
        val lazy = Injector::class.java.getDeclaredField("component\$delegate").apply { isAccessible = true }.get(null)
        // Puts a new component into the holder, so no calculator state from an earlier test is
        // reused.
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, DaggerCalculatorComponent.create())
        main = StartApp.launch()
        main.toolbar.children.first { it is ImageButton }.performClick()
        // Lets the drawer slide open before its Calculator item is clicked.
        repeat(60) { frame() }
        main.findViewById<View>(R.id.menu_item_calculator).performClick()
        // The first help radio button being checked marks the calculator as loaded with its
        // default system type.
        waitFor { main.findViewById<RadioButton>(R.id.calc_help_radio_button_1)?.isChecked == true }
    }

    @Test
    fun countsTypedOnTheDevicesTabUpdateCounterAndConsumption() {
        tab(R.id.navigation_devices)
        enter("T110", "10")
        // 10 T110 give 57.0 mA; the counter's cap is 250.
        waitFor { consumption() == "57.0 mA" && text(R.id.calc_devices_tabs_counter) == "10/250" }
        // Only 12 detectors count at alarm current, the other 3 at quiescent current.
        enter("T110", "15")
        waitFor { consumption() == "68.9 mA" && text(R.id.calc_devices_tabs_counter) == "15/250" }
    }

    @Test
    fun deviceCountRulesTrimOrRejectTheCount() {
        tab(R.id.navigation_devices)
        enter("T110", "10")
        waitFor { consumption() == "57.0 mA" }
        // More remote indicators than other detectors: rejected, the old count comes back.
        enter("FRI/FRL remote indicator", "11")
        waitFor { toast() == string(R.string.calc_error_incorrect_remote_indicators_count) && field("FRI/FRL remote indicator") == "" }
        // The 12 alarm-current places go to the highest-consuming models first: 10 T110, 2 MCP150.
        enter("MCP150", "5")
        waitFor { consumption() == "63.5 mA" }
        // The second group of devices in the list's tabs.
        main.findViewById<View>(R.id.calc_devices_tabs_item_2).performClick()
        enter("MIO40 IS", "70")
        // 70 MIO40 IS would overload: a toast appears, the field is cleared and the consumption is
        // unchanged.
        waitFor { toast() == string(R.string.calc_error_overload) && field("MIO40 IS") == "" }
        assertEquals("63.5 mA", consumption())
        main.findViewById<View>(R.id.calc_devices_tabs_item_1).performClick()
        // 15 devices already: 300 more would pass the cap of 250, so the count is trimmed to 235.
        enter("Gas detector", "300")
        // The rejected 70 were not counted, so 10 + 5 = 15 devices remain and 250 - 15 = 235.
        waitFor { field("Gas detector") == "235" && text(R.id.calc_devices_tabs_counter) == "250/250" }
    }

    @Test
    fun toneTypeChangesTheHighSoundersConsumptionWithinOneTo32() {
        tab(R.id.navigation_devices)
        main.findViewById<View>(R.id.calc_devices_tabs_item_4).performClick()
        // The tone type starts at 27.
        waitFor { field("Tone type") == "27" }
        enter("WS", "1")
        waitFor { consumption() == "13.0 mA" }
        enter("Tone type", "5")
        // Tone 5 lowers one WS from 13.0 to 10.0 mA.
        waitFor { consumption() == "10.0 mA" }
        enter("Tone type", "40")
        // 40 is outside 1 to 32, and the toast gives both bounds.
        waitFor { toast() == main.getString(R.string.calc_error_incorrect_tone_type, 1, 32) }
    }

    @Test
    fun choosingASystemTypeRecalculatesAndAnOverloadOffersAResetToThatType() {
        tab(R.id.navigation_devices)
        main.findViewById<View>(R.id.calc_devices_tabs_item_2).performClick()
        // 490 mA fits IRIS8 (650 mA) but not IRIS (550 mA).
        enter("MIO40 IS", "70")
        // At 490 mA the default type accepts the load.
        waitFor { consumption() == "490.0 mA" }
        tab(R.id.navigation_help)
        main.findViewById<View>(R.id.calc_help_radio_button_2).performClick()
        waitFor { dialogShows(string(R.string.calculator_update_system_type_error_popup_message)) }
        // The failed change to type 2 keeps type 1 selected.
        assertTrue(main.findViewById<RadioButton>(R.id.calc_help_radio_button_1).isChecked)
        // The reset goes to the type of the latest error.
        tapInDialog(string(R.string.cancel))
        main.findViewById<View>(R.id.calc_help_radio_button_3).performClick()
        waitFor { dialogShows(string(R.string.calculator_update_system_type_error_popup_message)) }
        // A reset after the type-3 error switches to type 3 and clears the counts.
        tapInDialog(string(R.string.reset))
        waitFor { main.findViewById<RadioButton>(R.id.calc_help_radio_button_3).isChecked }
        tab(R.id.navigation_devices)
        waitFor { consumption() == "0.0 mA" && text(R.id.calc_devices_tabs_counter) == "0/250" }
    }

    @Test
    fun afterARotationTheTabsStillShowTheToolbarReset() {
        // A logged-in user: the recreated main screen keeps the calculator.
        main.getSharedPreferences("PreferencesHelper", 0).edit().putString("user_token", "token")
            .putString("user_token_expiry_time", "${System.currentTimeMillis() / 1000 + 60}").commit()
        // Recreates the activity as a rotation would.
        main = StartApp.controller.recreate().get()
        waitFor { main.findViewById<RadioButton>(R.id.calc_help_radio_button_1)?.isChecked == true }
        // The toolbar reset is hidden on the help tab and shown on the devices tab.
        assertFalse(main.toolbarResetButton.isShown)
        tab(R.id.navigation_devices)
        assertTrue(main.toolbarResetButton.isShown)
    }

    @Test
    fun loopLengthTabGivesTheFourLoopLengthsForACrossSection() {
        tab(R.id.navigation_length)
        val input = main.findViewById<CalculatorInputView>(R.id.calc_length_input_view).editText
        commit(input, "1.5")
        // With no devices there is nothing to compute: a toast appears and the input is cleared.
        waitFor { toast() == string(R.string.calc_error_no_devices) && input.text.toString() == "" }
        tab(R.id.navigation_devices)
        enter("T110", "10")
        waitFor { consumption() == "57.0 mA" }
        tab(R.id.navigation_length)
        commit(main.findViewById<CalculatorInputView>(R.id.calc_length_input_view).editText, "1.5")
        // With 57.0 mA and 1.5 entered, each double value is about twice its single value.
        waitFor {
            values(R.id.calc_length_class_b_view, R.id.calc_length_class_a_view) ==
                listOf("4273 m", "8546 m", "3385 m", "6771 m")
        }
    }

    @Test
    fun crossSectionTabGivesTheFourCrossSectionsForALoopLength() {
        tab(R.id.navigation_devices)
        enter("T110", "10")
        waitFor { consumption() == "57.0 mA" }
        tab(R.id.navigation_cross_section)
        commit(main.findViewById<CalculatorInputView>(R.id.calc_cross_section_input_view).editText, "1000")
        waitFor {
            // For a 1000 loop length, each double cross-section is about half its single one.
            values(R.id.calc_cross_section_class_b_view, R.id.calc_cross_section_class_a_view) ==
                listOf("0.35 mm²", "0.18 mm²", "0.44 mm²", "0.22 mm²")
        }
    }

    @Test
    fun resetFromTheToolbarClearsEveryInputAfterConfirming() {
        // The reset button is hidden on the help tab.
        assertFalse(main.toolbarResetButton.isShown)
        // Type 3 is chosen first, so the reset must bring back type 1.
        main.findViewById<View>(R.id.calc_help_radio_button_3).performClick()
        tab(R.id.navigation_devices)
        enter("T110", "10")
        waitFor { consumption() == "57.0 mA" }
        main.findViewById<View>(R.id.calc_devices_tabs_item_4).performClick()
        enter("Tone type", "5")
        waitFor { field("Tone type") == "5" }
        tab(R.id.navigation_length)
        commit(main.findViewById<CalculatorInputView>(R.id.calc_length_input_view).editText, "1.5")
        waitFor { values(R.id.calc_length_class_b_view, R.id.calc_length_class_a_view)[0] == "4273 m" }

        assertTrue(main.toolbarResetButton.isShown)
        main.toolbarResetButton.performClick()
        waitFor { dialogShows(string(R.string.calculator_reset_confirm_message)) }
        // Confirming clears every input, and the length results drop to 0 m.
        tapInDialog(string(R.string.cont))
        waitFor {
            main.findViewById<CalculatorInputView>(R.id.calc_length_input_view).editText.text.toString() == "" &&
                values(R.id.calc_length_class_b_view, R.id.calc_length_class_a_view).all { it == "0 m" }
        }
        tab(R.id.navigation_devices)
        // The tone type returns to its default of 27.
        waitFor { consumption() == "0.0 mA" && field("Tone type") == "27" }
        main.findViewById<View>(R.id.calc_devices_tabs_item_1).performClick()
        waitFor { field("T110") == "" && text(R.id.calc_devices_tabs_counter) == "0/250" }
        tab(R.id.navigation_help)
        waitFor { main.findViewById<RadioButton>(R.id.calc_help_radio_button_1).isChecked }
    }

    /**
     * Advances the main looper's clock by one 16 ms frame, running whatever falls due.
     */
    private fun frame() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))

    /**
     * A frame runs before each check, so posted work and animations move on between polls.
     */
    private fun waitFor(condition: () -> Boolean) = SystemScheduler.runUntil { frame(); condition() }

    private fun tab(id: Int) {
        main.findViewById<View>(id).performClick()
        frame()
    }

    /**
     * Null when the view is not in the current layout.
     */
    private fun text(id: Int) = main.findViewById<TextView>(id)?.text?.toString()

    private fun string(id: Int) = main.getString(id)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private val list get() = main.findViewById<RecyclerView>(R.id.calc_devices_recycler_view)

    /** The consumption header at the top of the devices list. */
    private fun consumption(): String? {
        // The header is a list item that exists only while it is bound near the top, so the list
        // is scrolled there first; the result is null if the header is not laid out yet.
        list.scrollToPosition(0)
        frame()
        return list.findViewById<TextView>(R.id.calc_consumption_value_text_view)?.text?.toString()
    }

    /** The devices-list row titled [title], scrolled into view. */
    private fun row(title: String): View {
        var row: View? = null
        var top = false
        waitFor {
            // Only rows on screen are children of the RecyclerView, so each try searches among
            // them.
            row = list.children.firstOrNull { it.findViewById<TextView>(R.id.calc_item_device_title)?.text == title }
            // Alternates between scrolling to the top and to the end until the row is bound; with
            // no adapter the end is position 1 - 1 = 0.
            top = !top
            list.scrollToPosition(if (top) 0 else (list.adapter?.itemCount ?: 1) - 1)
            row != null
        }
        return row!!
    }

    /**
     * The text of the row's first input.
     */
    private fun field(title: String) = row(title).findViewById<EditText>(R.id.calc_item_device_input_1).text.toString()

    private fun enter(title: String, text: String) = commit(row(title).findViewById(R.id.calc_item_device_input_1), text)

    /** Types [text] into [input] and presses the keyboard's Done. */
    private fun commit(input: EditText, text: String) {
        // Focuses first, then sends Done, as a user would commit the value.
        input.requestFocus()
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
        frame()
    }

    /** Single and double values of class B, then of class A. */
    private fun values(classB: Int, classA: Int) = listOf(
        classB to R.id.calc_connection_class_single_value_text_view, classA to R.id.calc_connection_class_single_value_text_view,
        classB to R.id.calc_connection_class_double_value_text_view, classA to R.id.calc_connection_class_double_value_text_view,
    ).map { (view, value) -> main.findViewById<View>(view).findViewById<TextView>(value).text.toString() }

    /**
     * True only when the latest dialog is showing and holds a view with exactly this text.
     */
    private fun dialogShows(message: String) = ShadowDialog.getLatestDialog()?.let {
        it.isShowing && withText(it.window!!.decorView, message) != null
    } == true

    private fun tapInDialog(text: String) {
        // The !! throws if no view in the dialog has this text.
        withText(ShadowDialog.getLatestDialog().window!!.decorView, text)!!.performClick()
        frame()
    }

    /**
     * findViewsWithText can match more loosely than equality, so only a view whose text equals
     * text is kept.
     */
    private fun withText(root: View, text: String) = ArrayList<View>()
        .also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
        .firstOrNull { (it as TextView).text.toString() == text }
}

/*
 * Drives the core library's list rows, toggles, pickers, search field and pager arrows inside a
 * Robolectric activity, checking what each one shows and which callbacks it fires. Each test
 * builds one component, applies the light theme, sets it as content, then works it through clicks,
 * drags, touch events and dialog buttons. Callback values go into local lists, so the tests can
 * check both the order and the number of reports. The date-time tests reach the pickers the
 * component opens through Robolectric's record of the latest dialog.
 */
package com.cyvalix.core

import android.app.*
import android.content.DialogInterface
import android.graphics.Color
import android.os.SystemClock
import android.view.*
import android.widget.*
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import com.cyvalix.core.buttons.BaseButton
import com.cyvalix.core.buttons.CardViewButton.State
import com.cyvalix.core.buttons.MultiToggleButton
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.components.insystem.*
import com.cyvalix.core.util.DateTimeType
import com.cyvalix.core.util.formatServerDateTimeInMillis
import com.cyvalix.core.util.formatTime
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CoreListsAndInputsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own activity and
     * the components never share content.
     */
    private val activity = themedActivity()
    /**
     * A getter, so each use asks the activity for the trash drawable again; the `!!` turns a
     * missing resource into an immediate failure.
     */
    private val icon get() = activity.getDrawable(R.drawable.ic_trash)!!

    @Test
    fun swipeRadioItemShowsItsTitleAndRadioAndItsBaseSwipeListItemRevealsItsButtonOnALeftSwipe() {
        val item = SwipeRadioItem(activity).apply { setTitle("Partitions"); setName("Kitchen"); updateTheme(lightTheme()) }
        activity.setContentView(item)
        idle()
        // The title is found as the header container's first child, not by id; it starts gone even
        // after setTitle, so only showTitle makes it visible.
        val title = item.findViewById<ViewGroup>(R.id.header_container).getChildAt(0) as TextView
        assertEquals(View.GONE, title.visibility)
        item.showTitle(true)
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals("Partitions", title.text.toString())
        item.setChecked(true)
        assertTrue((item.findViewById<ViewGroup>(R.id.main_container).getChildAt(0) as RadioButton).isChecked)
        item.showTitle(false)
        idle()
        var removed = false
        val revealed = mutableListOf<Boolean>()
        item.setupExternalButton("Delete", icon) { removed = true }
        item.setOnSwipeAction { revealed += it }
        val row = item.findViewById<View>(R.id.main_container)
        // The reveal distance is the declared layout width of the external button container, so a
        // full left swipe should move the row by exactly minus that width.
        val width = item.findViewById<View>(R.id.external_view_container).layoutParams.width.toFloat()
        // A point two pixels above the row's bottom edge, measured from the top of the row's
        // parent, so the drag starts inside the swipeable row and not in the header.
        val y = (row.parent as View).top + row.height - 2f

        // A 200-pixel drag to the left, from x 250 to x 50: the swipe action must report true
        // once, and the row must rest at minus the container width.
        drag(item, 250f, y, 50f, y)
        idle(600)
        assertEquals(listOf(true), revealed)
        assertEquals(-width, row.translationX)
        // The revealed button stays clickable while the row is shifted.
        item.externalButton.container.performClick()
        assertTrue(removed)
        // Dragging back by the same 200 pixels closes the row: the action now reports false, and
        // the row returns to zero.
        drag(item, 50f, y, 250f, y)
        idle(600)
        assertEquals(listOf(true, false), revealed)
        assertEquals(0f, row.translationX)
    }

    @Test
    fun swipeSwitchListItemShowsNameDescriptionAndSwitchAndOneSeparator() {
        val item = SwipeSwitchListItem(activity).apply { setName("Front door"); setDesc("Zone 3"); updateTheme(lightTheme()) }
        activity.setContentView(item)
        val title = item.findViewById<TextView>(R.id.two_row_switch_item_title)
        // Colors() with no arguments gives the generic text colour that the light theme is
        // expected to put on the title.
        assertEquals(Colors().genericTextColor, title.currentTextColor)
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.two_row_switch_item_sub_title).visibility)
        assertEquals("Zone 3", item.getDesc())
        var on: Boolean? = null
        item.getSwitch().setOnCheckedChangeAction { on = it }
        // The inner base switch is clicked, as a user tap would do; the action receives the new
        // checked value.
        item.getSwitch().getBaseSwitch().performClick()
        assertEquals(true, on)
        item.addSeparator(SwipeSwitchListItem.SeparatorPosition.TOP)
        item.addSeparator(SwipeSwitchListItem.SeparatorPosition.BOTTOM)
        // Child counts of the header and the footer: a top separator adds one header child, while
        // the bottom request leaves the footer empty.
        assertEquals(listOf(1, 0), listOf(R.id.header_container, R.id.footer_container).map { item.findViewById<ViewGroup>(it).childCount })
    }

    @Test
    fun switchListItemReportsUserTogglesNotSilentOnesAndShowsItsIconOnlyWhenOn() {
        val row = SwitchListItem(activity).apply { name = "Siren"; setIcon(R.drawable.ic_notification); updateTheme(lightTheme()) }
        activity.setContentView(row)
        val changes = mutableListOf<Boolean>()
        row.switch.setOnCheckedChangeAction { changes += it }
        // Visibility of the on text, the off text and the icon, in that order; the icon is
        // expected only while the switch is on.
        val shown = { listOf(R.id.switch_text_on, R.id.switch_text_off, R.id.switch_item_image).map { row.findViewById<View>(it).visibility == View.VISIBLE } }

        // performAction = false sets the state silently: nothing is reported, but the on label and
        // the icon still change.
        row.switch.setChecked(true, performAction = false)
        assertTrue(row.switch.isChecked())
        assertEquals(emptyList<Boolean>(), changes)
        assertEquals(listOf(true, false, true), shown())
        // A user tap from on reports false once, switches to the off label and hides the icon.
        row.switch.getBaseSwitch().performClick()
        assertEquals(listOf(false), changes)
        assertEquals(listOf(false, true, false), shown())
        // A silent call that changes nothing must not swallow the next toggle.
        row.switch.setChecked(false, performAction = false)
        // After that silent call changed nothing, this tap turns the switch on and must report
        // true.
        row.switch.getBaseSwitch().performClick()
        assertEquals(listOf(false, true), changes)
        // The switch is still found after it gets another id.
        row.switch.setSwitchId(View.generateViewId())
        // Without performAction the default path runs, and the state must still be read from the
        // switch under its new id.
        row.switch.setChecked(false)
        assertFalse(row.switch.isChecked())
    }

    @Test
    fun titleAndTwoButtonsListItemRunsEachButtonAndSetsTheirStates() {
        val taps = mutableListOf<String>()
        val item = TitleAndTwoButtonsListItem(activity).apply {
            setTitle("Camera 1")
            setupTopButton("Live", icon) { taps += "live" }
            setupBottomButton("Recorded", icon) { taps += "recorded" }
            updateTheme(lightTheme())
        }
        activity.setContentView(item)
        // Buttons start ACTIVE; setTopButtonActiveState(false) must show up in the button's
        // enabled flag.
        assertEquals(State.ACTIVE, item.getTopButton().state)
        item.setTopButtonActiveState(false)
        assertFalse(item.getTopButton().isButtonEnabled)
        // Only the bottom button is clicked, so exactly one tap label is expected.
        item.getBottomButton().container.performClick()
        assertEquals(listOf("recorded"), taps)
        // The small type hides the text label of each button.
        item.changeButtonsTypeToSmall()
        assertEquals(View.GONE, item.getTopButton().text.visibility)
    }

    @Test
    fun dateTimeComponentEditsTheServerDateTimeThroughItsPickersAndSavesOrReverts() {
        val picker = DateTimeComponent(activity).apply { setTitles("Schedule", "Date", "Time"); updateTheme(lightTheme()) }
        activity.setContentView(picker)
        val changed = mutableListOf<Boolean>()
        picker.setIsStateChangeAction { changed += it }
        val (date, time) = listOf(R.id.settings_date_button, R.id.settings_time_button).map { picker.findViewById<BaseButton>(it) }
        // Opens a field's picker by clicking its cover view, lets the main looper run, then takes
        // the newest dialog Robolectric recorded.
        val open = { field: BaseButton -> field.findViewById<View>(R.id.edit_text_cover).performClick(); idle(); ShadowDialog.getLatestDialog() }
        // Confirms a picker dialog with its positive button, then lets the posted work run.
        val ok = { dialog: AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle() }
        // The expected texts come from the same formatTime helper, so this checks only that the
        // value is split into a date part and a time part.
        val shows = { value: String -> assertEquals(listOf(value.formatTime(DateTimeType.DATE), value.formatTime(DateTimeType.TIME)), listOf(date.buttonText, time.buttonText)) }
        // Before a fragment manager is set, opening a picker throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { open(date) }

        picker.setFragmentManager(activity.supportFragmentManager)
        // The lower limit in milliseconds; the `!!` fails the test if the string does not parse.
        val floor = formatServerDateTimeInMillis("2024-01-01 00:00:00")!!
        picker.setMinDate(floor)
        // A value set in code reports one state change, false: nothing differs from the saved
        // value.
        picker.setDateTime("2024-03-05 10:20:30")
        assertEquals(listOf(false), changed)
        shows("2024-03-05 10:20:30")

        val dateDialog = open(date) as DatePickerDialog
        assertEquals(5, dateDialog.datePicker.dayOfMonth)
        assertEquals(floor, dateDialog.datePicker.minDate)
        // DatePicker months start at zero, so month 5 is June; the new value reads 2024-06-07 and
        // keeps the old time of 10:20:30.
        dateDialog.datePicker.updateDate(2024, 5, 7)
        ok(dateDialog)
        assertEquals("2024-06-07 10:20:30", picker.getNewDateTime())
        assertEquals(true, changed.last())
        // Reverting without a save restores the value set earlier and reports false again.
        picker.reverseLastSavedChanges()
        assertEquals("2024-03-05 10:20:30", picker.getNewDateTime())
        assertEquals(false, changed.last())

        val timeDialog = open(time) as TimePickerDialog
        // Picking 23:05 keeps the date and sets the seconds to zero, which gives 23:05:00.
        timeDialog.updateTime(23, 5)
        ok(timeDialog)
        assertEquals("2024-03-05 23:05:00", picker.getNewDateTime())
        shows("2024-03-05 23:05:00")
        // After saveChanges the new value is the saved one, so the revert that follows changes
        // nothing.
        picker.saveChanges()
        picker.reverseLastSavedChanges()
        assertEquals("2024-03-05 23:05:00", picker.getNewDateTime())
    }

    @Test
    fun dateTimeComponentTakesATimeBeforeAnyDateAndItsPickersComeBackAfterARecreation() {
        // Its own host built by a Robolectric controller, because recreate works through the
        // controller and not through the shared activity.
        val host = Robolectric.buildActivity(CoreHostActivity::class.java).setup()
        val picker = DateTimeComponent(host.get()).apply { updateTheme(lightTheme()); setFragmentManager(host.get().supportFragmentManager) }
        host.get().setContentView(picker)
        val open = { id: Int -> picker.findViewById<BaseButton>(id).findViewById<View>(R.id.edit_text_cover).performClick(); idle(); ShadowDialog.getLatestDialog() }
        // A time picked before any date stays pending; saving and reverting keep working.
        (open(R.id.settings_time_button) as TimePickerDialog).run { updateTime(8, 15); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
        picker.saveChanges()
        picker.reverseLastSavedChanges()
        // The value stays empty, because no date existed to attach the pending time to.
        assertEquals("", picker.getNewDateTime())

        picker.setDateTime("2024-03-05 10:20:30")
        // Both pickers are left open, so the recreation has two dialog fragments to restore.
        listOf(R.id.settings_date_button, R.id.settings_time_button).forEach { open(it) }
        host.recreate()
        idle()
        // Every fragment after recreation is expected to be a dialog fragment with a dialog; the
        // cast and the `!!` fail the test otherwise.
        val dialogs = host.get().supportFragmentManager.fragments.map { (it as DialogFragment).dialog!! }
        assertEquals(listOf(true, true), dialogs.map { it.isShowing })
        // The first restored dialog is the date picker, and it still holds day 5 from the value
        // set before.
        assertEquals(5, (dialogs[0] as DatePickerDialog).datePicker.dayOfMonth)
    }

    @Test
    fun multiSelectComponentTracksAppliedAndPendingSelections() {
        // Three options, with ZONE as the default selection.
        val group = MultiSelectComponent(activity).apply { initialSetup(arrayOf("ALARM", "FIRE", "ZONE"), arrayOf("ZONE")); updateTheme(lightTheme()) }
        activity.setContentView(group)
        val differs = mutableListOf<Boolean>()
        group.setIsStateChangeAction { differs += it }
        // Takes every child of the selector container to be a MultiToggleButton, in option order.
        val toggles = group.findViewById<ViewGroup>(R.id.multi_selector_component).children.map { it as MultiToggleButton }.toList()
        // Checked flags, active option keys and the last difference report, compared together as
        // one Triple.
        val state = { Triple(toggles.map { it.isChecked }, group.getActiveButtons().toList(), differs.last()) }
        // Labels are shown capitalised, even though the keys are upper case.
        assertEquals(listOf("Alarm", "Fire", "Zone"), toggles.map { it.text.text.toString() })

        // setButtonsState sets the applied state: FIRE is checked and no difference is reported.
        group.setButtonsState(arrayOf("FIRE"))
        assertEquals(Triple(listOf(false, true, false), listOf("FIRE"), false), state())
        // A tap adds ALARM as pending, so the state now differs from the applied one.
        toggles[0].container.performClick()
        assertEquals(Triple(listOf(true, true, false), listOf("ALARM", "FIRE"), true), state())
        group.turnOffAll()
        assertEquals(Triple(listOf(false, false, false), listOf<String>(), true), state())
        // Restores the applied FIRE-only state and reports no difference.
        group.setToActualState()
        assertEquals(Triple(listOf(false, true, false), listOf("FIRE"), false), state())
        group.setButtonsState(arrayOf())
        // With an empty applied state, applyDefaultState brings back the default ZONE; that
        // differs from the empty applied set, so true is reported.
        group.setToActualState(applyDefaultState = true)
        assertEquals(Triple(listOf(false, false, true), listOf("ZONE"), true), state())
    }

    @Test
    fun searchReportsTextClearsItFromItsIconAndCancels() {
        val search = Search(activity).apply { updateTheme(lightTheme()) }
        activity.showInForm(search)
        val typed = mutableListOf<String>()
        search.setOnTextChangeAction { typed += it }
        val field = search.findViewById<EditText>(R.id.edit_text)
        val cancel = search.findViewById<View>(R.id.cancel)

        field.requestFocus()
        // Focus alone makes the cancel control visible.
        assertEquals(View.VISIBLE, cancel.visibility)
        field.setText("hall")
        // compoundDrawables index 2 is the right-hand drawable; typing text makes the clear icon
        // appear there.
        assertNotNull(field.compoundDrawables[2])
        val t = SystemClock.uptimeMillis()
        // An UP event two pixels inside the field's right edge lands on the clear icon: the text
        // empties, so the action sees "hall" and then "", and the icon goes away.
        field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, field.right - 2f, 10f, 0))
        assertEquals(listOf("hall", ""), typed)
        assertNull(field.compoundDrawables[2])

        field.setText("garage")
        // Cancel drops focus and hides itself but keeps the typed text; the left drawable at index
        // 0 shows again.
        cancel.performClick()
        idle(300)
        assertFalse(field.hasFocus())
        assertEquals(View.GONE, cancel.visibility)
        assertNotNull(field.compoundDrawables[0])
        assertEquals("garage", field.text.toString())

        // Focus moving on without cancel, then a tap on the field's right end, brings the text back.
        field.requestFocus()
        (search.parent as ViewGroup).getChildAt(0).requestFocus()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { field.dispatchTouchEvent(MotionEvent.obtain(t, t, it, field.right - 2f, 10f, 0)) }
        // The tap takes focus back, and the earlier text is kept.
        assertTrue(field.hasFocus())
        assertEquals("garage", field.text.toString())
    }

    @Test
    fun viewPagerNavigationShowsTheLabelAndRunsOnlyActiveArrows() {
        val nav = ViewPagerNavigation(activity)
        activity.setContentView(nav)
        val pages = mutableListOf<String>()
        // The left arrow is set inactive, so clicking both arrows must report only the right one.
        nav.setupViewPagerNavigation("1 / 3", Color.BLUE, Color.GRAY, Color.BLACK, { pages += "left" }, { pages += "right" }, isLeftArrowActive = false)
        assertEquals(View.VISIBLE, nav.findViewById<View>(R.id.nav_buttons).visibility)
        assertEquals("1 / 3", nav.findViewById<TextView>(R.id.page_number).text.toString())
        listOf(R.id.left_arrow, R.id.right_arrow).forEach { nav.findViewById<View>(it).performClick() }
        assertEquals(listOf("right"), pages)
    }
}

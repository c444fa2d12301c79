/*
 * Exercises the core widget library inside a themed host activity under Robolectric. The widgets
 * covered are validated text fields with paste and back handling, password and keypad keys, card,
 * circular and floating buttons, two dialog builders, the in-system dialog panel and toasts.
 * Top-level helpers build the activity, place a view behind a focus-taking placeholder, make a
 * light theme from default colours, advance the paused main looper and feed a four-event drag.
 * Expected colours come from a separate default Colors instance, so each assert holds only while
 * lightTheme is built from those same defaults.
 */
package com.cyvalix.core

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.*
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.get
import com.cyvalix.core.buttons.*
import com.cyvalix.core.buttons.CardViewButton.State
import com.cyvalix.core.buttons.listeners.*
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.components.DialogBuilder
import com.cyvalix.core.components.DialogBuilder.ButtonSize
import com.cyvalix.core.components.DialogCheckboxBuilder
import com.cyvalix.core.components.insystem.InSystemDialogContainer
import com.cyvalix.core.util.ToastType
import com.cyvalix.core.util.showToast
import com.google.android.material.button.MaterialButton
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An activity of the app's theme (CoreHostActivity), to place the controls in. */
internal fun themedActivity(): AppCompatActivity = Robolectric.buildActivity(CoreHostActivity::class.java).setup().get()

/** Shows [view] after a field that takes the focus [view] lets go of. */
internal fun AppCompatActivity.showInForm(view: View) = setContentView(LinearLayout(this).apply {
    // The plain view is focusable in touch mode so that a field clearing its focus has a first
    // focusable view for Android to hand it to, instead of getting it back.
    addView(View(context).apply { isFocusableInTouchMode = true }); addView(view)
})

/**
 * Both colour sets are defaults, so the colours the widgets draw can be compared with a plain
 * Colors() below.
 */
internal fun lightTheme() = Theme(Colors(), Colors(), Theme.ThemeMode.LIGHT)

/** Runs the main looper [ms] on, so posted work and animations end. */
internal fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** A finger drag on [view] from (x0, y0) to (x1, y1). */
internal fun drag(view: View, x0: Float, y0: Float, x1: Float, y1: Float) {
    // One down time is shared by all four events, since they form a single gesture.
    val t = SystemClock.uptimeMillis()
    // Each pair is an action and how far along the drag it sits; a drag from y 400 to 200 gives y
    // 400, 300, 200, 200. The events are stamped t, t+10, t+20 and t+30.
    listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to .5f, MotionEvent.ACTION_MOVE to 1f, MotionEvent.ACTION_UP to 1f)
        .forEachIndexed { i, (action, f) ->
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0))
        }
}

@RunWith(RobolectricTestRunner::class)
class CoreButtonsAndDialogsTest {
    /**
     * JUnit builds a new test-class instance per test method, so each test gets its own activity.
     */
    private val activity = themedActivity()
    private val colors = Colors()

    @Test
    fun baseButtonShowsAFailedRuleInRedAndClearsItOnceTheTextIsValid() {
        // The assistive text "Your code" is what the line under the field shows while no rule
        // fails.
        val field = BaseButton(activity).apply { updateTheme(lightTheme()); setAssistiveText("Your code") }
        activity.setContentView(field)
        val reports = mutableListOf<Boolean>()
        // The lookahead asks for a digit and {4,} for at least four characters, so "ab1" fails on
        // length and "ab12" passes.
        field.addValidation(Validation("^(?=.*[0-9]).{4,}$", "Four or more, one a digit"))
        // An empty text fails the pattern too, yet the expected message for "" is "Required", so
        // the empty rule's message wins over the pattern's.
        field.setHasEmptyValidation(true, "Required")
        field.onErrorListener = object : OnButtonErrorListener {
            override fun hasErroredValidations(hasErroredValidations: Boolean) { reports += hasErroredValidations }
        }
        // After this, each change of buttonText runs the checks and calls the listener, which is
        // why check can read reports.last() straight after setting the text.
        field.setRealTimeInputCheck()
        val assistive = field.findViewById<TextView>(R.id.assistive_text)
        // One step per call: set the text, then compare the latest report, the text colour and the
        // assistive message.
        val check = { text: String, error: Boolean, colour: Int, message: String ->
            field.buttonText = text
            assertEquals(error, reports.last())
            assertEquals(colour, field.editText.currentTextColor)
            assertEquals(message, assistive.text.toString())
        }
        check("ab1", true, colors.errorsColor, "Four or more, one a digit")
        // Going back to a valid text must restore both the normal colour and the original
        // assistive text, not leave the error showing.
        check("ab12", false, colors.genericTextColor, "Your code")
        check("", true, colors.errorsColor, "Required")
        check("ab12", false, colors.genericTextColor, "Your code")
        // SUBTLE keeps the colours; the message and the listener still tell of the error.
        field.errorHandlingType = BaseButton.ErrorHandlingType.SUBTLE
        check("ab", true, colors.genericTextColor, "Four or more, one a digit")
    }

    @Test
    fun customEditTextReportsAPasteAndLetsGoOfFocusOnBack() {
        // showInForm puts a focusable view before the field, so the back key below has somewhere
        // to move the focus.
        val field = BaseButton(activity)
        activity.showInForm(field)
        var pastes = 0
        field.addPasteListener(object : PasteListener { override fun onPaste() { pastes++ } })
        activity.getSystemService(ClipboardManager::class.java).setPrimaryClip(ClipData.newPlainText("code", "4321"))
        // The paste menu item reads the primary clip set just above; the listener should fire once
        // and the clip's text become the field's text.
        field.editText.onTextContextMenuItem(android.R.id.paste)
        assertEquals(1, pastes)
        assertEquals("4321", field.buttonText)

        field.autoClearFocusOnBackPressed()
        field.editText.requestFocus()
        // The back key is delivered through onKeyPreIme, where autoClearFocusOnBackPressed is
        // expected to drop the focus.
        field.editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(field.editText.hasFocus())
    }

    @Test
    fun passwordButtonAndCircleButtonsOfTheKeypadLayoutWork() {
        // Inflated with no parent; it is attached by setContentView on the next line.
        val keypad = LayoutInflater.from(activity).inflate(R.layout.system_login_layout, null)
        activity.setContentView(keypad)
        // PasswordButton: its eye still toggles after the icon's id changes and colours are redone.
        val password = keypad.findViewById<PasswordButton>(R.id.password_input).apply { updateTheme(lightTheme()) }
        val eyeId = View.generateViewId()
        // The eye is given a new id first, so the click must still reach the toggle after
        // updateColors redraws it.
        password.setPasswordVisibilityButtonId(eyeId)
        password.updateColors()
        password.findViewById<View>(eyeId).performClick()
        // The first click shows the text and the second hides it again, checked against the
        // button's own two input types.
        assertEquals(password.inputTypeShown, password.editText.inputType)
        password.findViewById<View>(eyeId).performClick()
        assertEquals(password.inputTypeHidden, password.editText.inputType)
        // The first edit after focusing a filled, hidden field replaces the old text.
        password.buttonText = "1234"
        password.editText.requestFocus()
        // Appending "5" to the filled "1234" is expected to leave only "5".
        password.editText.append("5")
        assertEquals("5", password.buttonText)
        // A text put over the old one whole (a paste) shares none of its characters, and is kept.
        password.buttonText = "1234"
        // The focus listener is called directly, losing then gaining focus, so the field is back
        // in its just-focused state without new text being typed.
        password.editText.onFocusChangeListener.run { onFocusChange(password.editText, false); onFocusChange(password.editText, true) }
        password.editText.setText("789")
        assertEquals("789", password.buttonText)
        // The same holds for a button built in code.
        val built = PasswordButton(activity).apply { updateTheme(lightTheme()); buttonText = "12" }
        // A button made in code is not attached to the window, so its focus change is triggered
        // through the listener rather than requestFocus.
        built.editText.onFocusChangeListener.onFocusChange(built.editText, true)
        built.editText.append("3")
        assertEquals("3", built.buttonText)
        // Keypad digits go in one after the other, and deletes go on from where the last one left off.
        val keyed = PasswordButton(activity).apply { updateTheme(lightTheme()) }
        // Digits 1, 2, 3 are appended in order to give "123"; two deletes then leave "1".
        listOf(1, 2, 3).forEach { keyed.setNumber(it) }
        assertEquals("123", keyed.buttonText)
        repeat(2) { keyed.deleteDigit() }
        assertEquals("1", keyed.buttonText)

        // CircleButton: a digit or an icon key, from app:type, app:digit and app:icon.
        val pressed = mutableListOf<Int>()
        // The destructuring relies on the map keeping the order of the two ids; onEach themes each
        // key and records every value it reports when pressed.
        val (seven, done) = listOf(R.id.btn_7, R.id.btn_done).map { keypad.findViewById<CircleButton>(it) }
            .onEach { it.updateTheme(lightTheme()); it.updateColors(); it.setOnClickAction { d -> pressed += d } }
        assertEquals("7", seven.findViewById<TextView>(R.id.btn_circle_text).text.toString())
        assertNotNull(done.findViewById<ImageView>(R.id.btn_circle_image).drawable)
        listOf(seven, done).forEach { it.findViewById<View>(R.id.btn_circle).performClick() }
        // The digit key reports its digit, while the done icon key reports NEGATIVE_NUMBER in
        // place of a digit.
        assertEquals(listOf(7, NEGATIVE_NUMBER), pressed)
        done.setButtonActive(false)
        assertFalse(done.findViewById<View>(R.id.btn_circle).isEnabled)
        // A CircleButton made in code with no theme set and no layout attributes is expected to
        // throw on updateColors.
        assertThrows(IllegalArgumentException::class.java) { CircleButton(activity).updateColors() }
    }

    @Test
    fun cardViewButtonDrawsEachStateOnceItHasColours() {
        val button = CardViewButton(activity).apply { updateTheme(lightTheme()); text.text = "Arm" }
        activity.setContentView(button)
        var taps = 0
        button.setOnClickAction { taps++ }
        // The state is set before any colour is known, and the button is expected to hold it back,
        // so state stays null.
        button.setState(State.ACTIVE)
        assertNull(button.state)

        // Once colours arrive the pending ACTIVE state is applied, and the button becomes enabled
        // and clickable.
        button.setButtonColor(colors.mainLightColor, colors.mainColor)
        assertEquals(State.ACTIVE, button.state)
        assertTrue(button.isButtonEnabled)
        button.container.performClick()
        assertEquals(1, taps)
        // Reads the border colour from the container's GradientDrawable through its Robolectric
        // shadow, fresh on each call.
        val border = { shadowOf(button.container.background as GradientDrawable).strokeColor }
        button.setState(State.INACTIVE)
        assertFalse(button.isButtonEnabled)
        assertEquals(colors.buttonInactiveTextColor, button.text.currentTextColor)
        assertEquals(colors.backgroundHighlightedStateColor, border())
        // With the HEADER root type the inactive border takes the inactive text colour instead of
        // the highlighted-state colour.
        button.setRootType(CardViewButton.RootType.HEADER)
        button.setState(State.INACTIVE)
        assertEquals(colors.buttonInactiveTextColor, border())
        // SELECTED with forceEnabledSelectedState keeps the button enabled even though it was
        // inactive just before.
        button.setState(State.SELECTED, forceEnabledSelectedState = true)
        assertTrue(button.isButtonEnabled)
    }

    @Test
    fun circularImageButtonChainsIconColourAndAction() {
        var taps = 0
        // Each setter returns the button, so the whole chain yields the view that is set as
        // content.
        val button = CircularImageButton(activity).setDrawableIcon(activity.getDrawable(R.drawable.ic_play))
            .setButtonColor(colors.mainColor, BACKGROUND_ALPHA).setOnClickAction { taps++ }
        activity.setContentView(button)
        val container = button.findViewById<View>(R.id.button_image_container)
        container.performClick()
        assertEquals(1, taps)
        // ushr 24 takes the top byte of the ARGB fill colour, which is its alpha.
        assertEquals(0x19, (container.background as GradientDrawable).color!!.defaultColor ushr 24)
    }

    @Test
    fun fabButtonHidesOnAnUpwardScrollAndShowsOnADownwardOneWhileEnabled() {
        // Themed and coloured before use, as the other buttons are.
        val fab = FabButton(activity).apply { updateTheme(lightTheme()); updateColors() }
        val list = View(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(list); addView(fab) })
        // The fab listens to touches on list; an upward finger drag hides it and a downward one
        // shows it again.
        fab.setFabAnimation(list)
        // Up moves the finger from y 400 to 200, down from 200 to 400; the 600 ms idle lets the
        // show or hide animation end.
        val scroll = { up: Boolean -> drag(list, 100f, if (up) 400f else 200f, 100f, if (up) 200f else 400f); idle(600) }

        scroll(true)
        assertEquals(View.GONE, fab.visibility)
        // A hidden fab must also stop taking clicks, not just vanish.
        assertFalse(fab.findViewById<View>(R.id.btn_fab).isClickable)
        scroll(false)
        assertEquals(View.VISIBLE, fab.visibility)
        fab.enableFabButton(false)
        // While disabled, even a downward scroll must keep the fab hidden.
        scroll(false)
        assertEquals(View.GONE, fab.visibility)
        // A change made while the last one still animates is not skipped.
        fab.enableFabButton(true)
        fab.enableFabButton(false)
        idle(600)
        assertEquals(View.GONE, fab.visibility)
        fab.enableFabButton(true)
        idle(600)
        fab.enableFabButton(false)
        fab.enableFabButton(true)
        idle(600)
        // After quick disable then enable calls, the last call decides both visibility and
        // clickability.
        assertEquals(View.VISIBLE, fab.visibility)
        assertTrue(fab.findViewById<View>(R.id.btn_fab).isClickable)
    }

    @Test
    fun dialogBuilderShowsTitleMessageAndEveryButtonLayoutCallingBack() {
        val clicked = mutableListOf<Int>()
        // 7 is the builder's id, passed with the theme used to colour the dialog.
        val builder = DialogBuilder(activity, 7, lightTheme()).apply {
            setTitleText("Delete system?")
            setMessageText("It cannot be undone.")
            addEllipticalButton(1, "Delete", { clicked += it.id }, ButtonSize.REGULAR)
            addEllipticalButton(2, "Keep", { clicked += it.id }, ButtonSize.SMALL)
            addTextButton(3, "Later", { clicked += it.id }, ButtonSize.REGULAR)
            addTextButton(4, "Help", { clicked += it.id }, ButtonSize.SMALL)
            // A checkbox row with no listener is still added and takes a place among the buttons.
            addCheckBoxButton(5, "Do not ask again", null)
            // This sixth button is expected to be dropped: no view with id 6 is found below.
            addTextButton(6, "Over the limit", { clicked += it.id }, ButtonSize.SMALL)
            display()
        }
        idle()
        assertTrue(builder.dialog!!.isShowing)
        val root = builder.view!!
        assertEquals("Delete system?", root.findViewById<TextView>(R.id.title).text.toString())
        // Each button's view takes the id it was added with; the small elliptical one is a
        // MaterialButton.
        assertTrue(root.findViewById<View>(2) is MaterialButton)
        (1..4).forEach { root.findViewById<View>(it).performClick() }
        // The ids in order show each click reached its own callback, once.
        assertEquals(listOf(1, 2, 3, 4), clicked)
        assertNull(root.findViewById<View>(6))
        builder.dismiss()
        idle()
        // dialog stays non-null after dismiss, so isShowing can still be read.
        assertFalse(builder.dialog!!.isShowing)
    }

    @Test
    fun dialogCheckboxBuilderHearsItsCheckBoxButtonsSavesTheCheckedChoicesAndRevertsPendingOnes() {
        val builder = DialogCheckboxBuilder(activity, 8, lightTheme()).apply {
            // Ids run 11 to 13; each box keeps its name as label and the upper-cased name as its
            // value.
            listOf("Alarm", "Fire", "Zone").forEachIndexed { i, name -> addCheckBoxButton(11 + i, name, null, name.uppercase()) }
            display()
        }
        idle()
        val box = { id: Int -> builder.getCheckboxById(id)!!.checkBox }
        box(11).performClick()
        box(13).performClick()
        // New selections are listed in the order they were clicked, not yet saved.
        assertEquals(listOf(11, 13), builder.newSelections)
        builder.saveSelections()
        assertEquals(listOf(11, 13), builder.currentSelections)
        assertEquals(listOf<Any>("ALARM", "ZONE"), builder.getSelectionValues())
        // The summary joins the labels of the saved choices with ", ", in id order.
        assertEquals("Alarm, Zone", builder.getSelectionsString())

        // Clicking 11 again unchecks it and 12 becomes checked; both changes are still pending.
        box(11).performClick()
        box(12).performClick()
        builder.removeNewSelections()
        // Reverting restores the saved picture: 11 and 13 checked, 12 not.
        assertEquals(listOf(true, false, true), (11..13).map { box(it).isChecked })
        builder.saveSelections()
        // Saving after the revert keeps the earlier choices, so nothing pending leaked into them.
        assertEquals(listOf(11, 13), builder.currentSelections)
    }

    @Test
    fun inSystemDialogContainerShowsTitledGroupsOfCircularTextButtons() {
        val taps = mutableListOf<String>()
        // Each key is built through a returned-this chain and records its own label when tapped.
        fun key(label: String) = CircularTextButton(activity).setText(label).setResourceIcon(R.drawable.ic_status_armed)
            .setButtonColor(colors.mainLightColor, colors.mainColor, fillBackground = true).setOnClickAction { taps += label }
        val panel = InSystemDialogContainer(activity).apply {
            updateTheme(lightTheme())
            addElement("Arm", arrayListOf(key("Full"), key("Partial")))
            addElement("Disarm", arrayListOf(key("All")))
        }.build()
        activity.setContentView(panel)
        val sections = panel.findViewById<ViewGroup>(R.id.dialog_container)
        // Only the first group hides its separator, so lines appear between groups and not above
        // the first.
        assertEquals(listOf(View.GONE, View.VISIBLE), (0..1).map { sections[it].findViewById<View>(R.id.element_separator).visibility })
        assertEquals("Disarm", sections[1].findViewById<TextView>(R.id.element_text).text.toString())
        val arm = sections[0].findViewById<ViewGroup>(R.id.element_grid_layout)
        assertEquals(2, arm.childCount)
        assertEquals("Partial", arm[1].findViewById<TextView>(R.id.button_dialog_text).text.toString())
        // The tap goes to the inner container view of the second key in the first group.
        arm[1].findViewById<View>(R.id.button_dialog_container).performClick()
        assertEquals(listOf("Partial"), taps)
    }

    @Test
    fun showToastUsesTheErrorToastLayoutForEachType() {
        // toastId becomes the toast view's id and showOnTop puts the toast at the top; the second
        // toast keeps the defaults.
        showToast(activity, lightTheme(), "Saved", ToastType.SUCCESS, toastId = 99, showOnTop = true)
        showToast(activity, lightTheme(), "Battery low", ToastType.WARNING)
        val toasts = shadowOf(activity.application).shownToasts
        // The shadow lists toasts in the order they were shown, so the first must have TOP gravity
        // and the second not.
        assertEquals(listOf(true, false), toasts.map { it.gravity == Gravity.TOP })
        val (saved, warning) = toasts.map { it.view!! }
        assertEquals(99, saved.id)
        assertEquals("Battery low", warning.findViewById<TextView>(R.id.toast_text).text.toString())
        // Each type picks its own background: SUCCESS the generic background colour, WARNING the
        // warning colour.
        assertEquals(listOf(colors.genericBackgroundColor, colors.toastWarningColor),
            listOf(saved, warning).map { (it.background as GradientDrawable).color!!.defaultColor })
    }
}

/*
 * A numeric keypad login view: digit keys append to a password field, a delete key removes digits,
 * and a done key passes the entered text and the save checkbox state to the callback set through
 * setDoneAction. Nothing is wired until updateColors runs, which rebuilds the field, keys and
 * checkbox. Call updateTheme before updateColors, because keys and colors are themed only when a
 * theme is stored. A text watcher on the field turns done and delete on or off as the length
 * changes.
 */
package com.cyvalix.core.components.login

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.checkbox.MaterialCheckBox
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.buttons.BaseButton
import com.cyvalix.core.buttons.CircleButton
import com.cyvalix.core.buttons.CustomEditText
import com.cyvalix.core.buttons.PasswordButton
import com.cyvalix.core.buttons.Validation
import com.cyvalix.core.buttons.listeners.OnButtonErrorListener
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.colors.getThemeColors
import kotlinx.android.synthetic.main.system_login_layout.view.*

class SystemLoginComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), OnButtonErrorListener, UiComponent {

    var theme: Theme? = null
    // Does nothing until setDoneAction replaces it.
    private var doneAction: (String, Boolean) -> (Unit) = { _, _ -> }
    // Kept so the next setupPassInput can remove this exact watcher.
    private var inputWatcher: TextWatcher? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.system_login_layout, this, true)
    }

    private fun setupPassInput() {
        password_input.hideKeyboardOnFocus()
        password_input.setMaxCharacters(MAX_CHAR)
        // Shorter input shows the invalid user code message.
        password_input.setMinCharacters(MIN_CHAR, context.getString(R.string.invalid_user_code))
        password_input.setIsCharRestrictionEnabled(true)
        setupBaseButton(password_input, this)
        password_input.setPasswordVisibilityButtonId(R.id.password_input)

        // The watcher of an earlier updateColors is taken off, so one runs per keystroke.
        password_input.findViewById<CustomEditText>(R.id.edit_text).removeTextChangedListener(inputWatcher)
        inputWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Done is active only at exactly MIN_CHAR or MAX_CHAR characters: 4 or 6
                    // enable it, and 5 does not.
                    btn_done.setButtonActive(it.length == MIN_CHAR || (it.length == MAX_CHAR))
                    btn_delete.setButtonActive(it.isNotEmpty())
                    // Any edit clears an error shown by setError.
                    password_input.setError(false)
                    // The cursor is kept at the end, so keypad digits always append.
                    password_input.findViewById<CustomEditText>(R.id.edit_text).setSelection(it.length)
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        }
        password_input.findViewById<CustomEditText>(R.id.edit_text).addTextChangedListener(inputWatcher)
    }

    // setupPassInput passes no validations, so the loop adds nothing for it.
    private fun setupBaseButton(
        button: BaseButton,
        onButtonErrorListener: OnButtonErrorListener,
        vararg validation: Validation
    ) {
        theme?.let {
            button.updateTheme(it)
            button.updateColors()
        }

        button.setTitle(context.getString(R.string.user_code_required))
        button.setAssistiveText(context.getString(R.string.user_code_tooltip))
        button.setOnErrorListener(onButtonErrorListener)
        for (item in validation) {
            button.addValidation(item)
        }
        // Long presses on the inner text field are switched off.
        button.findViewById<CustomEditText>(R.id.edit_text).isLongClickable = false
    }

    fun setDoneAction(doneAction: (String, Boolean) -> (Unit)) {
        this.doneAction = doneAction
    }

    // The watcher turns done back on when the text next changes to a valid length.
    fun setError(visible: Boolean, errorMessage: Int) {
        password_input.setError(visible, context.getString(errorMessage))
        save_pass_cb.isChecked = false
        btn_done.setButtonActive(false)
    }

    fun setInputFieldTitle(inputTitle: String) {
        password_input.setTitle(inputTitle)
    }

    fun setInputFieldToolTip(inputToolTip: String) {
        password_input.setAssistiveText(inputToolTip)
    }

    fun setCheckBoxText(checkBoxText: String) {
        save_pass_cb.text = checkBoxText
    }

    private fun setupButtons() {
        // Digit click actions are set inside this block, so without a theme the digit keys never
        // get actions.
        theme?.let {
            // Each key id is found by name, so i = 3 looks up "btn_3" in this package's ids.
            for (i in 0..9) {
                val key = resources.getIdentifier(
                    "$BTN_PREFIX$i",
                    TYPE_ID,
                    context.packageName
                )

                (findViewById<View>(key) as CircleButton).apply {
                    updateTheme(it)
                    updateColors()

                    // Inside apply the receiver is the key, so the field is named through this
                    // component.
                    setOnClickAction { number ->
                        this@SystemLoginComponent.password_input.setNumber(number)
                    }
                }
            }

            btn_delete.apply {
                updateTheme(it)
                updateColors()
            }

            btn_done.apply {
                updateTheme(it)
                updateColors()
            }
        }

        // Delete and done get their actions whether or not a theme is set.
        btn_delete.setOnClickAction {
            password_input.deleteDigit()
        }

        btn_done.setOnClickAction {
            doOnDoneClicked()
        }

        // Both keys start inactive until the watcher sees input.
        btn_done.setButtonActive(false)
        btn_delete.setButtonActive(false)
    }

    private fun doOnDoneClicked() {
        // Sends the raw field text, which may be any length the field allows, not only a valid
        // one.
        doneAction.invoke(
            password_input.findViewById<CustomEditText>(R.id.edit_text).text.toString(),
            save_pass_cb.isChecked
        )
    }

    // Changes the stored theme's mode only, so colors stay the same until updateColors runs.
    override fun updateThemeMode(mode: Theme.ThemeMode) {
        theme?.updateThemeMode(mode)
    }

    // Only stores the theme; nothing is redrawn here.
    override fun updateTheme(theme: Theme) {
        this.theme = theme
    }

    // Each call reruns all setup: it swaps the text watcher and sets the click actions again.
    override fun updateColors() {
        setupPassInput()
        setupButtons()
        setupCheckButton()
    }

    // Validation errors reported by the field are ignored here.
    override fun hasErroredValidations(hasErroredValidations: Boolean) {}

    private fun setupCheckButton() {
        theme?.let {
            // Picks the theme variant that matches the current mode.
            val theme = it.getCurrentThemeBasedOnMode()

            save_pass_cb.setTextColor(theme.getThemeColors().genericTextColor)
        }
    }

    fun clearInputField() {
        // Clearing fires the watcher, which turns done and delete off because the length becomes
        // 0.
        password_input.findViewById<CustomEditText>(R.id.edit_text).text?.clear()
        save_pass_cb.isChecked = false
    }

    fun setTypeFace(typeface: Typeface) {
        password_input.passwordTypeface = typeface
    }
}

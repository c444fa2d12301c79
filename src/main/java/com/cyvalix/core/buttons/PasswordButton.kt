/*
 * Extends BaseButton into a password field whose eye icon switches the edit text between a hidden
 * and a shown input type, reapplying passwordTypeface after each switch. Setup runs after
 * inflation and again on every updateColors, each time returning the field to hidden. While the
 * field is focused, non-empty and hidden, an attached watcher handles one edit: typed characters
 * replace the whole old text and a deletion clears it. setNumber and deleteDigit edit the text at
 * the cursor.
 */
package com.cyvalix.core.buttons

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.cyvalix.core.R

class PasswordButton : BaseButton {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * The click toggle and onFocusChange test the current type by equality with inputTypeHidden,
     * so the two values must differ; setOnlyNumericInput replaces both.
     */
    var inputTypeHidden = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    var inputTypeShown = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD

    var oldText: String? = null
    var watcher: TextWatcher? = null

    // A button built in code is never inflated: its watcher is made here too.
    init {
        setupButton()
    }

    var passwordTypeface: Typeface? = null
        set(value) {
            field = value
            updateTypeface()
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        setupButton()
        setupPasswordVisibilityButton()
    }

    /**
     * Re-runs the visibility setup, so any colour update also returns the field to hidden with the
     * closed-eye icon.
     */
    override fun updateColors() {
        super.updateColors()
        setupPasswordVisibilityButton()
    }

    // Looked up once, so it is still found after setPasswordVisibilityButtonId gives it another id.
    private val visibilityButton: ImageView by lazy { findViewById(R.id.password_visibility_button) }

    private fun setupPasswordVisibilityButton() {
        editText.inputType = inputTypeHidden
        visibilityButton.visibility = View.VISIBLE
        visibilityButton.setImageResource(R.drawable.ic_visibility_off)
        updateTypeface()
        // The icon is tinted with the current theme mode's main color; with no theme its tint is
        // left as it was.
        theme?.apply {
            visibilityButton
                .setColorFilter(currentThemeBasedOnMode.themeColors.mainColor)
        }

        visibilityButton.setOnClickListener {
            if (editText.inputType == inputTypeHidden) {
                editText.inputType = inputTypeShown
                visibilityButton.setImageResource(R.drawable.ic_visibility)
            } else {
                editText.inputType = inputTypeHidden
                visibilityButton.setImageResource(R.drawable.ic_visibility_off)
            }
            updateTypeface()
            placeCursorEnd(editText)
        }
    }

    private fun updateTypeface() {
        passwordTypeface?.let { editText.setTypeface(it) }
    }

    //Setup button for only numeric input.
    fun setOnlyNumericInput(showPassword: Boolean = false) {
        // Resets the field to hidden using the numeric types, then shows it when showPassword is set.
        inputTypeHidden = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        inputTypeShown = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_NORMAL
        setupPasswordVisibilityButton()
        // Runs the click listener above once, so the just-hidden field switches to shown with the
        // open-eye icon.
        if (showPassword) visibilityButton.callOnClick()
    }

    private fun setupButton() {
        watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                oldText = s.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    // Removed before its own setText or clear so those don't re-enter it; only the
                    // next focus gain in onFocusChange attaches it again, so it handles one edit
                    // per focus.
                    editText.removeTextChangedListener(this)
                    //when the user types, count is > 0
                    if (count > 0) {
                        editText.setText(getStringsDiff(oldText, s.toString()))
                        placeCursorEnd(editText)
                    } else {
                        editText.text?.clear()
                    }
                }
            }
        }
    }

    override fun onFocusChange(hasFocus: Boolean) {
        super.onFocusChange(hasFocus)
        // The watcher is attached only to a focused, non-empty field in its hidden type and is
        // detached on focus loss; an empty or shown field gets none.
        editText.text?.let { txt ->
            if (txt.isNotEmpty() && editText.inputType == inputTypeHidden && hasFocus) {
                editText.addTextChangedListener(watcher)
            }
            else if (!hasFocus){
                editText.removeTextChangedListener(watcher)
            }
        }
    }

    /**
     * Removes from newText the first occurrence of each character of oldText in turn. Example: old
     * "aab", new "abxa" gives "bxa", then "bx", then "x". A null oldText returns newText whole.
     */
    private fun getStringsDiff(oldText: String?, newText: String): String {
        val pasteSB = StringBuilder(newText)
        oldText?.let { oldString ->
            if (oldString == newText) {
                return newText
            }
            oldString.forEach { c ->
                val index = pasteSB.indexOf(c)
                // A new text that replaced the old one whole no longer holds its characters.
                if (index >= 0) pasteSB.deleteCharAt(index)
            }
        }
        return pasteSB.toString()
    }

    fun setPasswordVisibilityButtonId(id: Int) {
        visibilityButton.id = id
    }

    fun setDrawableRightVisibility(visibility: Int) {
        visibilityButton.visibility = visibility
    }

    /**
     * Inserts the digit at the cursor, or appends it when the cursor is at the end; e.g. "12" with
     * cursor 1 and digit 9 gives "192" and cursor 2.
     */
    fun setNumber(digit: Int) {
        with(editText) {
            var cursorPosition = selectionStart
            val currentlyText = text
            if (currentlyText != null && cursorPosition == currentlyText.length) {
                setText("$text$digit")
            } else {
                val builder = StringBuilder()
                builder.append(text.toString())
                builder.insert(cursorPosition, digit)
                setText(builder.toString())
            }
            // setText puts the cursor at the start; it goes back after the new digit (or to the end
            // of the text the hidden-field watcher left).
            setSelection(minOf(cursorPosition + 1, length()))
        }

    }

    /**
     * Deletes the character before the cursor, e.g. "123" with cursor 2 gives "13" and cursor 1;
     * at cursor 0 the text is kept. With the hidden-field watcher attached, that setText counts as
     * typing and its diff removes every character, leaving the field empty.
     */
    fun deleteDigit(){
        with(editText) {
            if (text.toString().isEmpty()){
                return
            }
            var cursorPosition = selectionStart
            val currentlyText = text
            if (currentlyText != null && cursorPosition == currentlyText.length) {
                val substring = text.toString().substring(0, text.toString().length - 1)
                setText(substring)
            } else if (cursorPosition > 0) {
                val builder = StringBuilder()
                builder.append(text.toString())
                builder.deleteCharAt(cursorPosition-1)
                setText(builder.toString())
            }
            // setText puts the cursor at the start; it goes back to where the deleted digit was.
            setSelection((cursorPosition - 1).coerceIn(0, length()))
        }
    }

    fun hideKeyboardOnFocus() {
        with(editText) {
            showSoftInputOnFocus = false
            requestFocus()
        }
    }
}

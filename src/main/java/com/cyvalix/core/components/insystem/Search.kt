/*
 * A search field with a cancel label. When unfocused it shows a search icon on the left, and when
 * focused it shows the cancel label. While it holds text, a clear icon on the right empties it on
 * tap. updateTheme stores the theme and calls updateColors, which recolors the field and binds its
 * focus, text and cancel listeners; those listeners are bound nowhere else, so the field only
 * reacts after updateColors has run. Each text change is passed to the action set by
 * setOnTextChangeAction. Text present when focus is lost is put back on the next focus.
 */
package com.cyvalix.core.components.insystem

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.hideKeyboard

/**
 * Delay in milliseconds before release hides the keyboard, after focus has been cleared.
 */
private const val KEYBOARD_DELAY = 200L

/**
 * Index of the right-hand slot in the left, top, right, bottom array returned by
 * compoundDrawables.
 */
private const val DRAWABLE_RIGHT = 2

class Search @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), UiComponent {

    private var theme: Theme? = null
    private var onTextChangeAction: (String) -> Unit = {}
    /**
     * Text saved when the field loses focus; checkForOldText writes it back on the next focus.
     */
    private var activeSearchText: String = ""
    /**
     * Kept so setupEditText can remove the previous watcher before adding a new one.
     */
    private var textWatcher: TextWatcher? = null

    init {
        val inflater: LayoutInflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.in_system_search, this, true)
    }

    override fun updateColors() {

        theme?.apply {
            currentThemeBasedOnMode
        }
        setupEditText()
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    /**
     * Only forwards the mode to the theme; colors are not reapplied until updateColors runs.
     */
    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        theme?.updateThemeMode(themeMode)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupEditText() {
        // With no theme the color steps are skipped, but the search icon is still drawn and the
        // listeners are still bound.
        setTextColor()
        setSearchIcon()
        setBackground()
        setCancelButtonColor()
            .also {
                findViewById<EditText>(R.id.edit_text).setOnFocusChangeListener { view, hasFocus ->
                    showCancelButtonBaseOnFocus(hasFocus)

                }

                // The watcher of an earlier call is taken off, so the action runs once per change.
                findViewById<EditText>(R.id.edit_text).removeTextChangedListener(textWatcher)
                textWatcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // A null sequence is ignored. Otherwise the icon is updated before the
                        // action receives the text.
                        s?.let {
                            showClearButtonBaseOnText(it)
                            onTextChangeAction.invoke(s.toString())
                        }
                    }

                    override fun afterTextChanged(s: Editable?) {

                    }

                }
                findViewById<EditText>(R.id.edit_text).addTextChangedListener(textWatcher)
                findViewById<TextView>(R.id.cancel).setOnClickListener {
                    // Clearing focus runs the focus listener, which saves the text and hides this
                    // label.
                    release()
                }
            }
    }

    fun setHint(hint: String) {
        findViewById<EditText>(R.id.edit_text).hint = hint
    }

    fun setCancelText(cancelText: String) {
        findViewById<TextView>(R.id.cancel).text = cancelText

    }

    fun clearSearchFocus() {
        release()
    }

    fun setOnTextChangeAction(action: (String) -> Unit) {
        onTextChangeAction = action
    }

    private fun showClearButtonBaseOnText(text: CharSequence) {
        // Empty text removes every compound drawable, including the left search icon, and drops
        // the tap handler together with the clear icon.
        if (text.isEmpty()) {
            findViewById<EditText>(R.id.edit_text).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            findViewById<EditText>(R.id.edit_text).setOnTouchListener(null)
        } else {
            setClearIcon()
            findViewById<EditText>(R.id.edit_text).setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the clear icon when its x position is within
                    // the icon width plus 50 px of the field's right edge. For example, right 1000
                    // and icon width 48 give a threshold of 902.
                    if (event.rawX >= (findViewById<EditText>(R.id.edit_text).right - (findViewById<EditText>(
                            R.id.edit_text
                        ).compoundDrawables[DRAWABLE_RIGHT].bounds.width() + 50))
                    ) {
                        findViewById<EditText>(R.id.edit_text).text.clear()
                        // Returning true consumes the release, so the field does not handle it
                        // itself.
                        return@setOnTouchListener true
                    }
                }
                return@setOnTouchListener false
            }
        }
    }

    private fun showCancelButtonBaseOnFocus(hasFocus: Boolean) {
        // On focus the search icon is removed, leaving only the text and the cancel label.
        if (hasFocus) {
            findViewById<EditText>(R.id.edit_text).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            findViewById<TextView>(R.id.cancel).visibility = View.VISIBLE
            // Restoring through clear and then setText fires the watcher, so the saved text brings
            // back the clear icon and reaches the text action.
            checkForOldText()
        } else {
            activeSearchText = findViewById<EditText>(R.id.edit_text).text.toString()
            findViewById<TextView>(R.id.cancel).visibility = View.GONE
            setSearchIcon()
        }
    }

    private fun checkForOldText() {
        if (activeSearchText.isNotEmpty()) {
            findViewById<EditText>(R.id.edit_text).text.clear()
            findViewById<EditText>(R.id.edit_text).setText(activeSearchText)
        }
    }

    private fun setCancelButtonColor() {
        theme?.currentThemeBasedOnMode?.themeColors?.let {
            findViewById<TextView>(R.id.cancel).setTextColor(it.lightAssistiveColor)
        }
    }

    private fun setBackground() {
        theme?.currentThemeBasedOnMode?.themeColors?.let {
            findViewById<EditText>(R.id.edit_text).background = getShape(ColorStateList.valueOf(it.lightAssistiveColor))
        }
    }

    private fun setTextColor() {
        theme?.currentThemeBasedOnMode?.themeColors?.let {
            findViewById<EditText>(R.id.edit_text).setTextColor(it.lightAssistiveColor)
        }
    }

    private fun setClearIcon() {
        val icon = ContextCompat.getDrawable(context, R.drawable.ic_search_delete)
        theme?.currentThemeBasedOnMode?.themeColors?.let {
            icon?.setTint(it.lightAssistiveColor)
        }
        findViewById<EditText>(R.id.edit_text).setCompoundDrawablesWithIntrinsicBounds(
            null,
            null,
            icon,
            null
        )
    }

    private fun setSearchIcon() {
        val icon = ContextCompat.getDrawable(context, R.drawable.ic_search)
        theme?.currentThemeBasedOnMode?.themeColors?.let {
            icon?.setTint(it.lightAssistiveColor)
        }
        findViewById<EditText>(R.id.edit_text).setCompoundDrawablesWithIntrinsicBounds(
            icon,
            null,
            null,
            null
        )
        // The clear icon is gone from the right slot, and so goes its tap handler.
        findViewById<EditText>(R.id.edit_text).setOnTouchListener(null)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun release() {
        // Order matters here: the touch handler is dropped first, clearing focus then runs the
        // focus listener, and the keyboard is hidden after KEYBOARD_DELAY ms.
        findViewById<EditText>(R.id.edit_text).setOnTouchListener(null)
        findViewById<EditText>(R.id.edit_text).clearFocus()
        findViewById<EditText>(R.id.edit_text).postDelayed({
            findViewById<EditText>(R.id.edit_text).hideKeyboard()
        }, KEYBOARD_DELAY)

    }

    /**
     * Builds the field outline: a transparent fill, corners sized by edit_text_corner_radius, and
     * a border in the given color as wide as separator_line_height.
     */
    private fun getShape(borderColor: ColorStateList?) = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setColor(Color.TRANSPARENT)
        cornerRadius =
            resources.getDimensionPixelSize(R.dimen.edit_text_corner_radius).toFloat()
        setStroke(
            resources.getDimensionPixelSize(R.dimen.separator_line_height),
            borderColor
        )
    }

}

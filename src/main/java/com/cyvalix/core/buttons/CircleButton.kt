/*
 * A round keypad-style button that shows either a digit or an icon, chosen by XML attributes read
 * once in the constructor. Nothing is drawn until updateColors is called: it runs makeButton,
 * which fills the text or image child, hides the other, wires the click to onClickAction and
 * paints the active look. Each color comes from the theme set through updateTheme when one is
 * present, otherwise from a default Colors instance. The click callback receives the digit, or -1
 * for an icon button.
 */
package com.cyvalix.core.buttons

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.getColorStateList
import com.cyvalix.core.util.getOvalShape

class CircleButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {

    /**
     * Both digit and resourceIcon stay -1 until the attributes are read; -1 means not chosen, and
     * makeButton rejects it for the matching input type.
     */
    private var digit: Int = NEGATIVE_NUMBER
    private var resourceIcon: Int = NEGATIVE_NUMBER
    /**
     * Replaced by setOnClickAction; the click listeners read this field at click time, so a
     * callback set after makeButton still takes effect.
     */
    private var onClickAction: (Int) -> Unit = {}
    private var inputType: Int = 0
    private val colors = Colors()
    /**
     * Setting this, directly or through updateTheme, does not repaint; the new colors show only
     * when setButtonActive or updateColors runs.
     */
    internal var theme: Theme? = null
    private val button: FrameLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.btn_circle_layout, this, true)
        button = findViewById(R.id.btn_circle)
        // The typed array is recycled right after the three reads; type defaults to 0 (digit), and
        // digit and icon default to -1.
        context.obtainStyledAttributes(attrs, R.styleable.CircleButton).apply {
            inputType = getInteger(R.styleable.CircleButton_type, 0)
            digit = getInteger(R.styleable.CircleButton_digit, NEGATIVE_NUMBER)
            resourceIcon =
                    getResourceId(R.styleable.CircleButton_icon, NEGATIVE_NUMBER)
            recycle()
        }
    }

    // Input type 0 shows a digit, 1 shows an icon
    private fun makeButton() {
        // Any type other than 0 or 1 falls through and leaves the layout untouched. require throws
        // IllegalArgumentException when the needed attribute is still -1, for example type 1 with
        // no icon set.
        when (inputType) {
            0 -> {
              require(digit != NEGATIVE_NUMBER) { "You have to choose digit first." }
                makeDigitButton(digit)
            }

            1 -> {
                require(resourceIcon != NEGATIVE_NUMBER) { "You have to choose icon first." }
                makeImageButton(resourceIcon)
            }
        }
    }

    private fun makeDigitButton(digit: Int) {
        findViewById<FrameLayout>(R.id.btn_circle).apply {
            findViewById<TextView>(R.id.btn_circle_text).apply {
                text = digit.toString()
            }
            findViewById<ImageView>(R.id.btn_circle_image).apply {
                visibility = View.GONE
            }
            // The lambda captures the digit passed in, so a button built with 7 always reports 7.
            setOnClickListener { onClickAction.invoke(digit) }
            setButtonActive(true)
        }
    }

    private fun makeImageButton(resourceIcon: Int) {
        findViewById<FrameLayout>(R.id.btn_circle).apply {
            findViewById<ImageView>(R.id.btn_circle_image).apply {
                setImageDrawable(context.getDrawable(resourceIcon))

            }
            findViewById<TextView>(R.id.btn_circle_text).apply {
                visibility = View.GONE
            }
            // Icon buttons have no value of their own and report -1.
            setOnClickListener { onClickAction.invoke(NEGATIVE_NUMBER) }
            setButtonActive(true)
        }
    }

    fun setOnClickAction(onClick: (Int) -> Unit) {
        onClickAction = onClick
    }

    fun setButtonActive(isActive: Boolean) {
        // Each color falls back separately: with no theme, or a theme whose current mode has no
        // colors, every value comes from the Colors defaults.
        val themeColors = theme?.currentThemeBasedOnMode?.themeColors

        val mainColor = themeColors?.mainColor?:colors.mainColor
        val mainLightColor = themeColors?.mainLightColor?:colors.mainLightColor
        val mainLightBorderColor = themeColors?.mainLightBorderColor?:colors.mainLightBorderColor
        val buttonsTextColor = themeColors?.buttonsTextColor?:colors.buttonsTextColor
        val backgroundHighlightedStateColor = themeColors?.backgroundHighlightedStateColor?:colors.backgroundHighlightedStateColor
        val lightAssistiveColor = themeColors?.lightAssistiveColor?:colors.lightAssistiveColor
        val buttonInactiveTextColor = themeColors?.buttonInactiveTextColor?:colors.buttonInactiveTextColor

        findViewById<FrameLayout>(R.id.btn_circle).apply {
            // A disabled button also stops delivering clicks to onClickAction.
            isEnabled = isActive
            if (isActive) {
                // Active look: each state list pairs a resting color with mainColor, and the same
                // text color list tints both the label and the icon.
                val backgroundColor =
                        mainLightColor.getColorStateList(mainColor)
                val borderColor =
                        mainLightBorderColor.getColorStateList(mainColor)
                val textColor =
                        mainColor.getColorStateList(buttonsTextColor)
                this.background = backgroundColor.getOvalShape(borderColor)
                findViewById<TextView>(R.id.btn_circle_text).setTextColor(
                    textColor
                )
                findViewById<ImageView>(R.id.btn_circle_image).imageTintList =
                        textColor
            } else {
                // Inactive look uses one flat color for both fill and border, with plain single
                // colors for text and icon.
                val fillColor =
                        backgroundHighlightedStateColor.getColorStateList(
                            backgroundHighlightedStateColor
                        )
                this.background = fillColor.getOvalShape(fillColor)
                findViewById<TextView>(R.id.btn_circle_text).setTextColor(
                    lightAssistiveColor
                )
                findViewById<ImageView>(R.id.btn_circle_image).imageTintList = ColorStateList.valueOf(buttonInactiveTextColor)
            }
        }
    }

    /**
     * Passes the mode to the stored theme only, and does nothing without one; the button keeps its
     * colors until updateColors runs.
     */
    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        theme?.updateThemeMode(themeMode)
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
    }

    /**
     * Rebuilds the whole button, which also resets it to active.
     */
    override fun updateColors() {
        makeButton()
    }
}

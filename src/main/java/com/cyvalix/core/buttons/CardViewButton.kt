/*
 * Builds a clickable card-style button from an inflated layout holding an icon and a text view,
 * and paints it by swapping the container's background drawable and the icon and text colors.
 * Callers first supply colors through setButtonColor, which stores them and applies the ACTIVE
 * state. setState then rebuilds the rounded, stroked shape for the requested state, taking palette
 * colors from the attached theme or, without one, from the cached colors. Root type, selected-text
 * mode and size type are plain flags that take effect only on the next setState call, and
 * changeButtonTypeToSmall both resizes the views and re-applies the current state.
 */
package com.cyvalix.core.buttons

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.getColorStateList
import com.cyvalix.core.util.inflate

open class CardViewButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), UiComponent {
    /**
     * Fill color; while it is null, setState does nothing at all and leaves currentState
     * unchanged.
     */
    var backgroundColor: Int? = null
    var borderColor: Int? = null
    /**
     * When non-null, replaces the theme's generic text color inside setState.
     */
    var textColor: Int? = null
    lateinit var icon: ImageView
    lateinit var text: AppCompatTextView
    var theme: Theme? = null
    /**
     * HEADER makes the INACTIVE border use the inactive text color so the outline shows; REGULAR
     * makes the border match the fill.
     */
    private var rootType: RootType = RootType.REGULAR
    private var selectedTextMode: SelectedTextMode = SelectedTextMode.DEFAULT
    /**
     * Switched to SMALL only by changeButtonTypeToSmall; it selects the corner radius and the
     * stroke rule in getColorBasedOnThemeMode.
     */
    private var type: Type = Type.DEFAULT
    var iconColor: Int? = null
    var currentState: State? = null

    /**
     * Last palette copied from the theme; setState falls back to it when no theme is attached.
     */
    var colors: Colors = Colors()

    init {
        inflate(R.layout.card_view_btn, true)

        icon = findViewById(R.id.card_view_btn_icon)
        text = findViewById(R.id.card_view_btn_text)

        // The attributes are obtained and recycled without any value being read.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CardViewButton)

        isClickable = true
        isFocusable = true

        typedArray.recycle()
    }

    /**
     * Only refreshes the cached palette and invalidates; colors already baked into drawables and
     * tints stay until setState runs again.
     */
    override fun updateColors() {
        theme?.let {
            colors = it.currentThemeBasedOnMode.themeColors

            invalidate()
        }
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    /**
     * Forwards the mode to the theme without repainting; the view changes only on a later
     * updateColors or setState.
     */
    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        theme?.updateThemeMode(themeMode)
    }

    fun setRootType(rootType: RootType) {
        this.rootType = rootType
    }

    fun setSelectedTextMode(selectedTextMode: SelectedTextMode) {
        this.selectedTextMode = selectedTextMode
    }

    /**
     * The iconColor default is read from colors at call time, so it reflects the last
     * updateColors. Returns this for chaining.
     */
    fun setButtonColor(backgroundColor: Int, borderColor: Int, iconColor: Int = colors.mainColor, textColor: Int? = null): CardViewButton {
        this.backgroundColor = backgroundColor
        this.borderColor = borderColor
        this.iconColor = iconColor
        this.textColor = textColor

        setState(State.ACTIVE)
        return this
    }

    /**
     * Text color starts as the theme's generic color and is replaced by textColor when set;
     * selectedTextMode picks between the dark-mode and no-dark-mode button text colors.
     * forceEnabledSelectedState matters only for SELECTED, which otherwise leaves the container
     * disabled.
     */
    fun setState(state: State, forceEnabledSelectedState: Boolean = false) {
        val themeColors = theme?.currentThemeBasedOnMode?.themeColors ?: colors
        var textColor: Int = themeColors.genericTextColor
        val textColorDarkMode = themeColors.buttonsTextColor
        val textColorLightMode = themeColors.buttonsTextColorNoDarkMode

        // INACTIVE and SELECTED set a color filter; clearing it first keeps it from overriding the
        // tint list applied by ACTIVE or UNSELECTED.
        findViewById<ImageView>(R.id.card_view_btn_icon).clearColorFilter()

        this.textColor?.let { textColor = it }

        this.backgroundColor?.let { backgroundColor ->
            val borderColor = this.borderColor!!
            val iconColor = this.iconColor!!

            currentState = state

            when(state) {
                State.ACTIVE -> {
                    // The stroke's first color comes from getColorBasedOnThemeMode, which gives
                    // the fill color for a SMALL button in LIGHT mode and the border color
                    // otherwise.
                    findViewById<LinearLayout>(R.id.card_view_btn_container).background =
                        getShape(getColorStateList(backgroundColor, borderColor), getColorStateList(getColorBasedOnThemeMode(borderColor, backgroundColor), borderColor))
                    findViewById<ImageView>(R.id.card_view_btn_icon).imageTintList = getColorStateList(iconColor, if(selectedTextMode == SelectedTextMode.DEFAULT) textColorDarkMode else textColorLightMode)
                    findViewById<AppCompatTextView>(R.id.card_view_btn_text).setTextColor(getColorStateList(textColor, if(selectedTextMode == SelectedTextMode.DEFAULT) textColorDarkMode else textColorLightMode))
                    findViewById<LinearLayout>(R.id.card_view_btn_container).isEnabled = true
                }
                State.INACTIVE -> {
                    val inactiveButtonBackgroundColor = themeColors.backgroundHighlightedStateColor
                    val inactiveButtonTextColor = themeColors.buttonInactiveTextColor

                    // Example: with RootType.REGULAR, fill and stroke are both
                    // backgroundHighlightedStateColor, so the 3 px stroke blends into the fill.
                    findViewById<LinearLayout>(R.id.card_view_btn_container).background = getShape(inactiveButtonBackgroundColor, if(rootType == RootType.HEADER) inactiveButtonTextColor else inactiveButtonBackgroundColor)
                    findViewById<ImageView>(R.id.card_view_btn_icon).setColorFilter(inactiveButtonTextColor)
                    findViewById<AppCompatTextView>(R.id.card_view_btn_text).setTextColor(inactiveButtonTextColor)
                    findViewById<LinearLayout>(R.id.card_view_btn_container).isEnabled = false
                }
                // Fill pairs the theme's background color with the button color; both entries of
                // the stroke's state list are the button color.
                State.UNSELECTED -> {
                    findViewById<LinearLayout>(R.id.card_view_btn_container).background =
                        getShape(getColorStateList(themeColors.genericBackgroundColor, backgroundColor), getColorStateList(backgroundColor, backgroundColor))
                    findViewById<ImageView>(R.id.card_view_btn_icon).imageTintList = getColorStateList(textColor, themeColors.buttonsTextColor)
                    findViewById<AppCompatTextView>(R.id.card_view_btn_text).setTextColor(getColorStateList(textColor, themeColors.buttonsTextColor))
                    findViewById<LinearLayout>(R.id.card_view_btn_container).isEnabled = true
                }
                else -> {
                    // Reached only by SELECTED: fill and stroke are solid borderColor.
                    findViewById<LinearLayout>(R.id.card_view_btn_container).background = getShape(getColorStateList(borderColor, borderColor), getColorStateList(borderColor, borderColor))
                    findViewById<ImageView>(R.id.card_view_btn_icon).setColorFilter(if(selectedTextMode == SelectedTextMode.DEFAULT) textColorDarkMode else textColorLightMode)
                    findViewById<AppCompatTextView>(R.id.card_view_btn_text).setTextColor(if(selectedTextMode == SelectedTextMode.DEFAULT) textColorDarkMode else textColorLightMode)
                    findViewById<LinearLayout>(R.id.card_view_btn_container).isEnabled =
                        forceEnabledSelectedState
                }
            }
        }
    }

    /**
     * Example: type SMALL with theme mode LIGHT returns backgroundColor; SMALL in any other mode
     * or with no theme, and DEFAULT always, return borderColor.
     */
    private fun getColorBasedOnThemeMode(borderColor: Int, backgroundColor: Int): Int {
        val result: Int

        when(type) {
            Type.DEFAULT -> {
                result = borderColor
            }
            Type.SMALL -> {
                if(theme?.themeMode == Theme.ThemeMode.LIGHT) {
                    result = backgroundColor
                } else {
                    result = borderColor
                }
            }
        }

        return result
    }

    /**
     * Reads the container rather than this outer view, since setState toggles only the container's
     * enabled flag.
     */
    val isButtonEnabled: Boolean
        get() = findViewById<LinearLayout>(R.id.card_view_btn_container).isEnabled

    val state: State?
        get() = currentState

    val container: LinearLayout
        get() = findViewById(R.id.card_view_btn_container)


    /**
     * The listener goes on the inner container, so taps trigger it only while setState has left
     * the container enabled.
     */
    fun setOnClickAction(action: () -> Unit): CardViewButton {
        findViewById<LinearLayout>(R.id.card_view_btn_container).setOnClickListener{ action() }

        return this
    }

    /**
     * Both overloads build the same rectangle with a 3 px stroke and a radius chosen by type; this
     * one takes state lists, the other single colors.
     */
    private fun getShape(backgroundColor: ColorStateList, borderColor: ColorStateList): GradientDrawable {
        val shape = GradientDrawable()
        with(shape) {
            setShape(GradientDrawable.RECTANGLE)
            setColor(backgroundColor)
            cornerRadius = if(type == Type.SMALL) {
                resources.getDimensionPixelSize(R.dimen.small_btn_radius).toFloat()
            } else {
                resources.getDimensionPixelSize(R.dimen.card_view_button_corner_radius).toFloat()
            }
            setStroke(3, borderColor)
        }

        return shape
    }

    private fun getShape(backgroundColor: Int, borderColor: Int): GradientDrawable {
        val shape = GradientDrawable()
        with(shape) {
            setShape(GradientDrawable.RECTANGLE)
            setColor(backgroundColor)
            cornerRadius = if(type == Type.SMALL) {
                resources.getDimensionPixelSize(R.dimen.small_btn_radius).toFloat()
            } else {
                resources.getDimensionPixelSize(R.dimen.card_view_button_corner_radius).toFloat()
            }
            setStroke(3, borderColor)
        }

        return shape
    }

    /**
     * The layout changes need both backgroundColor and borderColor; the type switch and repaint
     * need only backgroundColor, and nothing happens when it is null.
     */
    fun changeButtonTypeToSmall(addMargin: Boolean = true) {
        backgroundColor?.let {
            borderColor?.run {
                findViewById<ImageView>(R.id.card_view_btn_icon).layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                findViewById<ImageView>(R.id.card_view_btn_icon).setPadding(0, 0, 0, 0)
                findViewById<LinearLayout>(R.id.card_view_btn_container).layoutParams = LayoutParams(resources.getDimensionPixelSize(R.dimen.small_button_size), resources.getDimensionPixelSize(R.dimen.small_button_size)).apply {
                    if(addMargin) {
                        // Adds an end margin sized by status_size only when addMargin is true.
                        setMargins(0, 0, resources.getDimensionPixelSize(R.dimen.status_size), 0)
                    }
                }
                findViewById<LinearLayout>(R.id.card_view_btn_container).setPadding(resources.getDimensionPixelSize(R.dimen.small_btn_padding), resources.getDimensionPixelSize(R.dimen.small_btn_padding), resources.getDimensionPixelSize(R.dimen.small_btn_padding), resources.getDimensionPixelSize(R.dimen.small_btn_padding))
                findViewById<AppCompatTextView>(R.id.card_view_btn_text).visibility = GONE
            }


            type = Type.SMALL
            // Re-applies the current state so the SMALL radius and stroke rule replace the old
            // drawable.
            state?.also {
                setState(it)
            }
        }
    }

    enum class SelectedTextMode {
        LIGHT, DEFAULT
    }

    /**
     * SELECTED has no branch of its own and is handled by the else case in setState.
     */
    enum class State {
        ACTIVE, SELECTED, INACTIVE, UNSELECTED
    }

    enum class RootType {
        HEADER, REGULAR
    }

    enum class Type {
        DEFAULT, SMALL
    }
}

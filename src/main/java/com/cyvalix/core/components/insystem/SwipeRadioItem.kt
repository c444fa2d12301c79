/*
 * SwipeRadioItem builds a swipe list row whose main view is a radio button, with an optional title
 * added as a header above it. The title and radio button are built once in init, and setters later
 * only change their text, visibility or checked state. Colors come only from a Theme passed to
 * updateTheme, which stores it and calls updateColors; until then updateColors changes nothing.
 */
package com.cyvalix.core.components.insystem

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import com.cyvalix.core.R
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.components.basecomponents.BaseSwipeListItem

class SwipeRadioItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseSwipeListItem(context, attrs, defStyleAttr) {

    private lateinit var firstTitle: TextView
    private lateinit var radioButton: RadioButton
    private var theme: Theme? = null

    /**
     * Both lateinit views are assigned here, so every setter and updateColors depends on
     * construction having finished.
     */
    init {
        setupTitle(context)
        setupRadioButton(context)
    }

    /**
     * set up the [radioButton]
     */
    private fun setupRadioButton(context: Context) {
        radioButton = RadioButton(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_16))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    0,
                    resources.getDimensionPixelSize(R.dimen.swipe_radio_button_margin),
                    0,
                    resources.getDimensionPixelSize(R.dimen.swipe_radio_button_margin),
                )
            }
        }
        addMainView(radioButton)
    }

    /**
     * set up the title [firstTitle], hidden by default
     */
    private fun setupTitle(context: Context) {
        firstTitle = TextView(context).apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_16)
            )
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(
                    0,
                    resources.getDimensionPixelSize(R.dimen.dimen_20dp),
                    0,
                    resources.getDimensionPixelSize(R.dimen.swipe_radio_button_margin),
                )
            }
            // The title stays hidden until showTitle(true), and GONE takes no layout space, so an
            // untitled row shows only the radio button.
            visibility = View.GONE
        }
        addHeaderView(firstTitle)
    }

    override fun updateColors() {
        theme?.currentThemeBasedOnMode?.let {
            // The first matching state set wins: a disabled button matches the negated
            // state_enabled entry and gets lightAssistiveColor, and an enabled one gets mainColor.
            val colorStates = arrayOf(
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled),
            )
            val colors = intArrayOf(
                it.themeColors.lightAssistiveColor,
                it.themeColors.mainColor,
            )
            val colorStateList = ColorStateList(colorStates, colors)
            radioButton.buttonTintList = colorStateList
            radioButton.setTextColor(it.themeColors.genericTextColor)
            firstTitle.setTextColor(it.themeColors.lightAssistiveColor)
        }
        // This runs whenever a theme is stored, even if currentThemeBasedOnMode returned null and
        // the block above was skipped.
        theme?.let {
            externalButton?.updateTheme(it)
        }
    }

    override fun baseLayoutHeight(): Int? = null

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    /**
     * This does nothing if no theme is stored yet, and it does not call updateColors itself, so
     * the views keep their old colors until updateColors runs again.
     */
    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        theme?.updateThemeMode(themeMode)
    }

    fun setTitle(name: String) {
        firstTitle.text = name
    }

    fun showTitle(showTitle: Boolean) {
        firstTitle.visibility = if(showTitle) View.VISIBLE else View.GONE
    }

    fun setName(name: String) {
        radioButton.text = name
    }

    fun getName(): String = radioButton.text.toString()

    fun setChecked(isChecked: Boolean) {
        radioButton.isChecked = isChecked
    }
}

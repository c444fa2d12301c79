/*
 * Inflates a row with a title, two CardViewButton children inside a buttons container, and a
 * separator, and keeps them in step with a Theme. updateTheme stores the theme, forwards it to
 * both buttons, then repaints; before that first call updateColors does nothing. Callers fill each
 * button through setupTopButton or setupBottomButton and may switch the pair to a compact
 * side-by-side form. Children are looked up by id on every call and never kept in fields.
 */
package com.cyvalix.core.components.insystem

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.buttons.CardViewButton
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.colors.getThemeColors

class TitleAndTwoButtonsListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    LinearLayout(context, attrs, defStyle), UiComponent {

    private var theme: Theme? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.title_two_buttons_item, this, true)

        // Both buttons get the LIGHT selected-text mode once, at construction; nothing later in
        // this class changes it.
        findViewById<CardViewButton>(R.id.button_top).setSelectedTextMode(CardViewButton.SelectedTextMode.LIGHT)
        findViewById<CardViewButton>(R.id.button_bottom).setSelectedTextMode(CardViewButton.SelectedTextMode.LIGHT)
    }

    override fun updateColors() {
        val currentTheme = theme?.getCurrentThemeBasedOnMode()
        currentTheme?.let {
            findViewById<TextView>(R.id.item_title).setTextColor(it.getThemeColors().genericTextColor)
            // Both buttons receive the same three colors, so under one theme the pair always looks
            // alike.
            findViewById<CardViewButton>(R.id.button_top).setButtonColor(
                it.getThemeColors().mainLightColor,
                it.getThemeColors().mainColor,
                it.getThemeColors().mainColor
            )
            findViewById<CardViewButton>(R.id.button_bottom).setButtonColor(
                it.getThemeColors().mainLightColor,
                it.getThemeColors().mainColor,
                it.getThemeColors().mainColor
            )
            // The separator is repainted here, which overwrites any color given earlier through
            // setSeparatorColor.
            findViewById<View>(R.id.separator).setBackgroundColor(it.getThemeColors().lightAssistiveColor)
        }
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        // The buttons receive the theme before this view repaints them in updateColors below.
        findViewById<CardViewButton>(R.id.button_top).updateTheme(theme)
        findViewById<CardViewButton>(R.id.button_bottom).updateTheme(theme)
        updateColors()
    }

    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        // Only the stored theme's mode changes; nothing is repainted until updateColors runs
        // again, and with no theme stored yet the call is dropped.
        theme?.updateThemeMode(themeMode)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.item_title).text = title
    }

    /**
     * Title, icon and action are set together in one call, with none of them optional;
     * setupBottomButton does the same for the other button.
     */
    fun setupTopButton(
        title: String,
        icon: Drawable,
        action: () -> Unit,
    ) {
        findViewById<CardViewButton>(R.id.button_top).text.setText(title)
        findViewById<CardViewButton>(R.id.button_top).icon.setImageDrawable(icon)
        findViewById<CardViewButton>(R.id.button_top).setOnClickAction {
            action()
        }
    }

    fun setupBottomButton(
        title: String,
        icon: Drawable,
        action: () -> Unit,
    ) {
        findViewById<CardViewButton>(R.id.button_bottom).text.setText(title)
        findViewById<CardViewButton>(R.id.button_bottom).icon.setImageDrawable(icon)
        findViewById<CardViewButton>(R.id.button_bottom).setOnClickAction {
            action()
        }
    }

    @SuppressLint("RestrictedApi")
    fun changeButtonsTypeToSmall() {
        // One wrap-content params object with zero margins is built here and given to both
        // buttons.
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(0, 0, 0, 0)
        // Turns the container horizontal so the two buttons sit side by side; this happens even
        // when no theme is stored.
        findViewById<LinearLayout>(R.id.buttons_container).orientation = HORIZONTAL

        val topButton = findViewById<CardViewButton>(R.id.button_top)
        // The buttons get the new params and small type only when a theme has been stored; without
        // one, just the container's orientation changes. The top button passes true and the bottom
        // false to changeButtonTypeToSmall.
        theme?.let {
            topButton.layoutParams = layoutParams
            topButton.changeButtonTypeToSmall(true)
        }

        val bottomButton = findViewById<CardViewButton>(R.id.button_bottom)
        theme?.let {
            bottomButton.layoutParams = layoutParams
            bottomButton.changeButtonTypeToSmall(false)
        }
    }

    fun setTopButtonActiveState(isActive: Boolean) {
        // True maps to State.ACTIVE and false to State.INACTIVE; the bottom button uses the same
        // mapping below.
        val buttonState = if (isActive) CardViewButton.State.ACTIVE else CardViewButton.State.INACTIVE
        findViewById<CardViewButton>(R.id.button_top).setState(state = buttonState)
    }

    fun setBottomButtonActiveState(isActive: Boolean) {
        val buttonState = if (isActive) CardViewButton.State.ACTIVE else CardViewButton.State.INACTIVE
        findViewById<CardViewButton>(R.id.button_bottom).setState(state = buttonState)
    }

    fun getTitleView() = findViewById<TextView>(R.id.item_title)

    fun getTopButton() = findViewById<CardViewButton>(R.id.button_top)

    fun getBottomButton() = findViewById<CardViewButton>(R.id.button_bottom)

    /**
     * A color set here lasts only until the next updateColors, which paints the separator with
     * lightAssistiveColor again.
     */
    fun setSeparatorColor(color: Int) = findViewById<View>(R.id.separator).setBackgroundColor(color)

    fun getViewContainer() = findViewById<LinearLayout>(R.id.video_container)
}

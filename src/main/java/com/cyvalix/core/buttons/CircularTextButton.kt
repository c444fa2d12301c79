/*
 * A dialog button made of a round icon holder and a text label, configured through chainable
 * setters that each return the button. The label's color follows the theme's generic text color
 * once updateTheme is called; without a theme or theme colors the label keeps its inflated color.
 * enableFallBackListener watches layout and, when the label no longer fits, hides it and calls
 * notifyFallBackRootButtons on the given listener.
 */
package com.cyvalix.core.buttons

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.buttons.listeners.FallBackListener
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.getColorStateList
import com.cyvalix.core.util.getOvalShape
import com.cyvalix.core.util.isEllipsized

class CircularTextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {

    init {
        LayoutInflater.from(context).inflate(R.layout.btn_in_system_dialog, this, true)
    }

    private var theme: Theme? = null
    private var fallBackListener: FallBackListener? = null
    override fun updateColors() {
        theme?.currentThemeBasedOnMode?.themeColors?.let { themeColors ->
            findViewById<TextView>(R.id.button_dialog_text).setTextColor(themeColors.genericTextColor)
        }
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        theme?.updateThemeMode(themeMode)
    }

    /**
     * Sets the view id of the whole button, not of an inner child.
     */
    fun setButtonId(buttonId: Int) = apply {
        id = buttonId
    }

    fun setResourceIcon(@DrawableRes icon: Int) = apply {
        findViewById<ImageView>(R.id.button_dialog_image).setImageResource(icon)
    }

    private fun setDrawableIcon(icon: Drawable) = apply {
        findViewById<ImageView>(R.id.button_dialog_image).setImageDrawable(icon)
    }

    fun setText(title: String) = apply {
        findViewById<TextView>(R.id.button_dialog_text).text = title
    }

    fun setOnClickAction(action: () -> Unit) = apply {
        findViewById<FrameLayout>(R.id.button_dialog_container).setOnClickListener {
            action()
        }
    }

    /**
     * The oval's fill is backgroundColor only when fillBackground is true, otherwise transparent;
     * the border is always borderColor. The icon tint pairs borderColor with the theme's
     * buttonsTextColorNoDarkMode or the Colors default, read at call time, so a theme set later
     * does not change it.
     */
    fun setButtonColor(backgroundColor: Int, borderColor: Int, fillBackground: Boolean = false) =
        apply {
            if (fillBackground) findViewById<FrameLayout>(R.id.button_dialog_image_container).setBackground(
                backgroundColor.getColorStateList(borderColor).getOvalShape(
                    borderColor.getColorStateList(borderColor)
                )
            )
            else findViewById<FrameLayout>(R.id.button_dialog_image_container).setBackground(
                Color.TRANSPARENT.getColorStateList(borderColor).getOvalShape(
                    borderColor.getColorStateList(borderColor)
                )
            )
            findViewById<ImageView>(R.id.button_dialog_image).setImageTintList(
                borderColor.getColorStateList(
                    theme?.currentThemeBasedOnMode?.themeColors?.buttonsTextColorNoDarkMode
                        ?: Colors().buttonsTextColorNoDarkMode
                )
            )
        }

    fun enableFallBackListener(fallBackListener: FallBackListener? = null) {
        this.fallBackListener = fallBackListener
        // A new listener is added on every call and none is removed, so the check reruns on each
        // layout pass; an ellipsized label is hidden and the listener, if any, notified.
        this.viewTreeObserver.addOnGlobalLayoutListener {
            val button = findViewById<TextView>(R.id.button_dialog_text)
            if (button.isEllipsized()) {
                setButtonFallBack()
                fallBackListener?.notifyFallBackRootButtons()
            }
        }
    }

    /**
     * Reports whether the label is ellipsized right now; it does not check whether
     * setButtonFallBack already hid it.
     */
    fun isButtonFallBack() = findViewById<TextView>(R.id.button_dialog_text).isEllipsized()

    fun setButtonFallBack() {
        (findViewById<TextView>(R.id.button_dialog_text)).visibility = View.GONE
    }
}

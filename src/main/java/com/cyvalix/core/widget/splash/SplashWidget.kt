/*
 * Splash screen view that inflates its own layout and switches its background, logo and text color
 * between light and dark variants of a held Theme. The init block inflates the layout and binds
 * the three child views before any setter can run. updateTheme stores the theme and repaints at
 * once, while updateThemeMode only changes the mode on the stored theme, so updateColors must be
 * called afterwards to show it. Until updateTheme is first called, updateColors does nothing.
 */
package com.cyvalix.core.widget.splash

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.inflate

class SplashWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), UiComponent {

    /** Theme object that contains the needed colors. */
    private var theme: Theme? = null

    /**
     * Assigned once in the init block, after inflation, from the ids in splash_view.
     */
    private val background: ImageView
    private val logo: ImageView
    private val text: TextView

    // --- Public API ---

    fun setSplashText(splashText: String) {
        text.text = splashText
    }

    // --- Implementation of UIComponent ---

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        theme?.updateThemeMode(themeMode)
    }

    override fun updateColors() {
        theme?.let {
            // Any mode other than LIGHT takes the dark drawables.
            if (it.themeMode == Theme.ThemeMode.LIGHT) {
                background.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.bg_splash_screen
                    )
                )
                logo.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.ic_logo
                    )
                )
            } else {
                background.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.bg_splash_screen_dark
                    )
                )
                logo.setImageDrawable(
                    ContextCompat.getDrawable(
                        context, R.drawable.ic_logo_dark
                    )
                )
            }
            // The text color is read from the colors of the currently active mode, so one line
            // serves both branches.
            text.setTextColor(it.currentThemeBasedOnMode.themeColors.lightAssistiveColor)
        }
    }

    init {
        inflate(R.layout.splash_view, true)
        background = findViewById(R.id.splash_background)
        logo = findViewById(R.id.splash_logo)
        text = findViewById(R.id.splash_text)
    }
}

/*
 * Inflates a row holding an image, a name label and a Switch, and tints them from a Theme.
 * updateTheme stores the theme and repaints at once, while updateThemeMode only passes the mode on
 * to the stored theme, so colors change on the next updateColors call. Until a theme is given,
 * updateColors does nothing. Children are looked up by id on each call rather than kept in fields,
 * so every accessor relies on init having inflated the layout first.
 */
package com.cyvalix.core.components.insystem

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.colors.getThemeColors

class SwitchListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle), UiComponent {

    /**
     * Stays null until updateTheme is called; while it is null, updateColors and updateThemeMode
     * do nothing.
     */
    private var theme: Theme? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.switch_list_item, this, true)
    }

    override fun updateColors() {
        val currentTheme = theme?.getCurrentThemeBasedOnMode()
        currentTheme?.let {
            findViewById<ImageView>(R.id.switch_item_image).imageTintList =
                ColorStateList.valueOf(it.getThemeColors().mainColor)
            findViewById<TextView>(R.id.switch_item_name).setTextColor(it.getThemeColors().genericTextColor)
            // The row's image is handed to the Switch on every color refresh, before the Switch's
            // own colors are set.
            findViewById<Switch>(R.id.switch_component).setMemoryImage(findViewById(R.id.switch_item_image))
            val switch = findViewById<Switch>(R.id.switch_component)
            switch.setColor(it.getThemeColors().mainColor, it.getThemeColors().lightAssistiveColor)
        }
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        theme?.updateThemeMode(themeMode)
    }

    var name: String
        get() = findViewById<TextView>(R.id.switch_item_name).text.toString()
        set(name) {
            findViewById<TextView>(R.id.switch_item_name).text = name
        }

    val switch: Switch
        get() = findViewById<Switch>(R.id.switch_component)

    fun setIcon(icon: Drawable) {
        findViewById<ImageView>(R.id.switch_item_image).setImageDrawable(icon)
    }

    fun setIcon(@DrawableRes iconRes: Int) {
        findViewById<ImageView>(R.id.switch_item_image).setImageResource(iconRes)
    }

    fun removeDefaultMargins() {
        // Replaces the container's params outright: width fills the parent, height comes from the
        // in_system_detector_height dimension, and all four margins are zero, so any margins the
        // layout declared are dropped.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.in_system_detector_height))
        layoutParams.setMargins(0, 0, 0, 0)

        findViewById<LinearLayout>(R.id.container).layoutParams = layoutParams
    }
}

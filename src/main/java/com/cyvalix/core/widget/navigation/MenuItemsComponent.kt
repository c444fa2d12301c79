/*
 * Builds one side-menu row from an inflated layout holding an icon and a label. setupItem fills
 * both and wires the click on the inner container. Colors come from a Theme supplied through
 * updateTheme, and setItemSelected switches between selected and normal colors from that same
 * theme. Until a theme is set, color updates and selection changes do nothing.
 */
package com.cyvalix.core.widget.navigation

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.inflate

open class MenuItemsComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), UiComponent {

    var theme: Theme? = null
    override fun updateColors() {
        theme?.apply {
            icon.setColorFilter(currentThemeBasedOnMode.themeColors.mainColor)
            text.setTextColor(currentThemeBasedOnMode.themeColors.genericTextColor)
        }
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    /**
     * Mode switches are ignored; colors change only through updateTheme.
     */
    override fun updateThemeMode(themeMode: Theme.ThemeMode) {}

    val icon: ImageView
    val text: TextView

    init {
        // The layout is inflated first so the lookups below can find menu_item_image and
        // menu_item_text.
        inflate(R.layout.menu_item, true)
        icon = findViewById(R.id.menu_item_image)
        text = findViewById(R.id.menu_item_text)

        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.CardViewButton
        )

        attributes.recycle()
    }

    /**
     * The listener goes on the inner menu_items_container, not on this view; calling again
     * replaces the earlier image, label and listener.
     */
    fun setupItem(image: Drawable?, text: String, onClickAction: () -> Unit) {
        this.icon.setImageDrawable(image)
        this.text.text = text
        this.findViewById<LinearLayout>(R.id.menu_items_container).setOnClickListener {
            onClickAction()
        }
    }

    fun setItemSelected(isSelected: Boolean) {
        theme?.apply {
            val menuItemContainer = findViewById<LinearLayout>(R.id.menu_items_container)
            // Selected rows get mainLightBorderColor behind them, with mainIconColor and
            // genericTextColorSelected; unselected rows go back to a transparent background and
            // the same colors updateColors applies.
            menuItemContainer.setBackgroundColor(if (isSelected) currentThemeBasedOnMode.themeColors.mainLightBorderColor else Color.TRANSPARENT)
            icon.setColorFilter(if (isSelected)  currentThemeBasedOnMode.themeColors.mainIconColor else  currentThemeBasedOnMode.themeColors.mainColor)
            text.setTextColor(if (isSelected)  currentThemeBasedOnMode.themeColors.genericTextColorSelected else  currentThemeBasedOnMode.themeColors.genericTextColor)
        }
    }
}

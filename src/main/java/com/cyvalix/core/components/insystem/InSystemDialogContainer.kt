/*
 * Collects titled groups of circular buttons and, on build, lays out each group under its title in
 * a grid inside dialog_container. addElement only stores the groups in order, and nothing is shown
 * until build inflates one element view per group. Set the theme before build, since the separator
 * color, the title color and the button themes are applied only then.
 */
package com.cyvalix.core.components.insystem

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.buttons.CircularTextButton
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme

class InSystemDialogContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), UiComponent {
    private var theme: Theme? = null
    /**
     * Groups in insertion order, each a title with its buttons; build never clears this list.
     */
    private val elements = ArrayList<Pair<String, ArrayList<CircularTextButton>>>()

    init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.in_system_dialog_container, this, true)
    }

    override fun updateColors() {
        theme?.getCurrentThemeBasedOnMode()
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        theme?.updateThemeMode(themeMode)
    }

    fun addElement(title: String, buttons: ArrayList<CircularTextButton>) {
        elements.add(Pair(title, buttons))
    }

    fun build() : InSystemDialogContainer {
        updateContent()
        return this
    }

    private fun updateContent(){
        elements.forEach {
            val itemView = inflate(context, R.layout.in_system_dialog_element, null)
            val itemTitle = itemView.findViewById<TextView>(R.id.element_text)
            val itemContainer = itemView.findViewById<GridLayout>(R.id.element_grid_layout)
            val itemSeparator = itemView.findViewById<View>(R.id.element_separator)

            val dialogContainer = findViewById<LinearLayout>(R.id.dialog_container)
            // Only groups after the first get a visible separator, because by then the container
            // already has children.
            if(dialogContainer.childCount > 0){
                itemSeparator.visibility = View.VISIBLE
                // Without a theme, the default Colors value supplies the color.
                itemSeparator.setBackgroundColor(theme?.getCurrentThemeBasedOnMode()?.themeColors?.lightAssistiveColor ?: Colors().lightAssistiveColor)
            }
            itemTitle.text = it.first
            itemTitle.setTextColor(theme?.getCurrentThemeBasedOnMode()?.themeColors?.lightAssistiveColor ?: Colors().lightAssistiveColor)

            it.second.forEach {button ->
                theme?.let {
                    button.updateTheme(it)
                }
                // A view can have only one parent, so a button that is already placed, for example
                // by an earlier build, makes addView throw.
                itemContainer.addView(button)
            }
            dialogContainer.addView(itemView)
        }
    }
}

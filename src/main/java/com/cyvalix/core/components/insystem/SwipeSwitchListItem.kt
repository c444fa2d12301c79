package com.cyvalix.core.components.insystem

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import com.cyvalix.core.R
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.components.basecomponents.BaseSwipeListItem

/**
 * This class is meant to display a switch item.
 * There is an icon, a title, a description - or subtitle,
 * and a switch.
 */
class SwipeSwitchListItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseSwipeListItem(context, attrs, defStyleAttr) {

    private lateinit var image: ImageView
    private lateinit var title: TextView
    private lateinit var subTitle: TextView
    private lateinit var switchView: Switch
    private lateinit var separator: View

    /**
     * Icon resource and drawable are tracked separately. Setting one keeps the other's last value,
     * and the resource stays 0 until the Int overload is used.
     */
    private var currentIconResource: Int = 0
    private var currentIconDrawable: Drawable? = null

    private var theme: Theme? = null

    enum class SeparatorPosition {
        TOP,
        BOTTOM,
    }

    private var hasSeparator: Boolean = false

    init {
        // Inflated without a parent, so any layout params on the layout root are dropped.
        // setupMainView supplies new ones.
        val mainView = LayoutInflater.from(context).inflate(
            R.layout.swipe_switch_list_item, null
        )
        //Initialize main view components
        image = mainView.findViewById(R.id.two_row_switch_item_image)
        title = mainView.findViewById(R.id.two_row_switch_item_title)
        subTitle = mainView.findViewById(R.id.two_row_switch_item_sub_title)
        switchView = mainView.findViewById(R.id.two_row_switch_component)
        setupMainView(mainView)
        setupSeparator(context)
    }

    private fun setupMainView(mainView: View) {
        mainView.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        addMainView(mainView)
    }

    private fun setupSeparator(context: Context) {
        separator = View(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(R.dimen.separator_line_height),
        )
        separator.layoutParams = layoutParams
    }

    /**
     * Only the first call adds the single separator view. Later calls are ignored, whatever
     * position they pass.
     */
    fun addSeparator(position: SeparatorPosition) {
        if (!hasSeparator) {
            hasSeparator = true
            when (position) {
                SeparatorPosition.TOP -> addHeaderView(separator)
                SeparatorPosition.BOTTOM -> addFooterView(separator)
            }
        }
    }

    /**
     * Updates the colors of the views
     */
    override fun updateColors() {
        theme?.currentThemeBasedOnMode?.let {
            // The tint is set again on every color update, so a tint removed through setIcon comes
            // back on the next updateTheme.
            image.imageTintList = ColorStateList.valueOf(it.themeColors.mainColor)
            title.setTextColor(it.themeColors.genericTextColor)
            subTitle.setTextColor(it.themeColors.genericTextColor)
            separator.setBackgroundColor(it.themeColors.lightAssistiveColor)
            // The checked state uses mainColor and the unchecked state lightAssistiveColor. The
            // switch's On label is recolored too.
            findViewById<Switch>(R.id.two_row_switch_component).setColor(
                it.themeColors.mainColor,
                it.themeColors.lightAssistiveColor
            )
        }
        theme?.let {
            externalButton?.updateTheme(it)
        }
    }

    /**
     * is the base height needed for the calculation of the expanded view
     */
    override fun baseLayoutHeight(): Int? =
        resources.getDimensionPixelSize(R.dimen.two_rows_item_height)

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    /**
     * Nothing is recolored here. The views only change on the next updateColors.
     */
    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
        theme?.updateThemeMode(themeMode)
    }

    /**
     * This method sets the name of the title TextView
     * @param name the name
     */
    fun setName(name: String, isActive: Boolean = true) {
        // Without a theme the text color is left unchanged. A later updateColors resets the title
        // to genericTextColor, even for inactive names.
        theme?.currentThemeBasedOnMode?.themeColors?.let {
            this.title.setTextColor(
                if(isActive) it.genericTextColor
                else it.lightAssistiveColor,
            )
        }
        this.title.text = name
    }

    /**
     * returns current label
     */
    fun getName(): String = title.text.toString()

    /**
     * This method sets the name of the [subTitle] TextView and make this view visible
     * @param name the name
     */
    fun setDesc(name: String) {
        // The subtitle becomes visible on the first call and stays visible, even if the name is
        // empty.
        subTitle.visibility = View.VISIBLE
        subTitle.text = name
    }

    /**
     * returns current label
     */
    fun getDesc(): String = subTitle.text.toString()

    /**
     * returns current switch view
     */
    fun getSwitch() = switchView

    /**
     * This method sets the image icon
     * @param icon is the source drawable object that will be displayed
     * @param removeTintColor removes the tint, for drawables that already have their own colors
     */
    fun setIcon(icon: Drawable, removeTintColor: Boolean = false) {
        // With false the existing tint stays, so the icon is drawn in mainColor once a theme is
        // applied.
        if (removeTintColor) {
            image.imageTintList = null
        }
        this.currentIconDrawable = icon
        image.setImageDrawable(icon)
    }

    /**
     * This method sets the image icon
     * @param icon is the drawable resource that will be displayed
     * @param removeTintColor removes the tint, for drawables that already have their own colors
     */
    fun setIcon(@DrawableRes icon: Int, removeTintColor: Boolean = false) {
        if (removeTintColor) {
            image.imageTintList = null
        }
        this.currentIconResource = icon
        image.setImageResource(icon)
    }

    fun getIconResource() = this.currentIconResource

    fun getIconDrawable() = this.currentIconDrawable

}

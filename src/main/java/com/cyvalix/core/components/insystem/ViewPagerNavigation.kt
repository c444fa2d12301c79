/*
 * Inflates a page label between left and right arrows inside a nav_buttons block, and wires them
 * up from one setup call. The four child views are found once in init and kept in fields.
 * setupViewPagerNavigation shows the block, sets the label, and for each arrow picks either the
 * active color with its click action or the inactive color with no listener. It can be called
 * again whenever the page changes, since each call overwrites color and listener on both arrows.
 */
package com.cyvalix.core.components.insystem

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.core.R

class ViewPagerNavigation @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LinearLayout(context, attrs, defStyle) {

    /**
     * Filled in init; if the layout lacks one of these ids the field stays null and the ?. calls
     * below skip it.
     */
    private var navText: TextView? = null
    private var navLeftArrow: ImageView? = null
    private var navRightArrow: ImageView? = null
    private var bottomNavButtons: LinearLayout? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_pager_nav_layout, this, true)

        navText = findViewById<TextView>(R.id.page_number)
        navLeftArrow = findViewById<ImageView>(R.id.left_arrow)
        navRightArrow = findViewById<ImageView>(R.id.right_arrow)
        bottomNavButtons = findViewById<LinearLayout>(R.id.nav_buttons)
    }

    fun setupViewPagerNavigation(
        navText: String,
        arrowsColor: Int,
        arrowsInactiveColor: Int,
        textColor: Int,
        leftArrowAction: () -> Unit,
        rightArrowAction: () -> Unit,
        isLeftArrowActive: Boolean = true,
        isRightArrowActive: Boolean = true,
    ) {
        // Made visible on every setup call; nothing in this class hides it, so before the first
        // call its visibility comes from the layout.
        bottomNavButtons?.visibility = View.VISIBLE
        this.navText?.text = navText
        this.navText?.setTextColor(textColor)

        if (isLeftArrowActive) {
            this.navLeftArrow?.setColorFilter(arrowsColor)
            this.navLeftArrow?.setOnClickListener { leftArrowAction() }
        } else {
            this.navLeftArrow?.setColorFilter(arrowsInactiveColor)
            this.navLeftArrow?.setOnClickListener(null)
        }
        if (isRightArrowActive) {
            this.navRightArrow?.setColorFilter(arrowsColor)
            this.navRightArrow?.setOnClickListener { rightArrowAction() }
        } else {
            this.navRightArrow?.setColorFilter(arrowsInactiveColor)
            this.navRightArrow?.setOnClickListener(null)
        }
    }
}

/*
 * A placeholder card sized from the display width: a square half as wide as the screen, drawn at
 * 80 % scale, with a centred plus image one sixth of the screen wide. It also has a light blue
 * fill, borderless touch feedback and click handling. Every constructor runs the same four setup
 * steps after the property initializers. Example: on a 1080 px wide screen the card is 540 × 540
 * and the plus 180 × 180, drawn at 432 and 144 after scaling.
 */
package com.cyvalix.core.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.cyvalix.core.R

class EmptyWidget : CardView {

    var plus = ImageView(context)

    /**
     * Read once at construction; setPlusImage and setupView both divide it.
     */
    var widthDisplay = context.resources.displayMetrics.widthPixels

    constructor(context: Context) : super(context) {
        setForeground()
        setBackground()
        setPlusImage()
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setForeground()
        setBackground()
        setPlusImage()
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        setForeground()
        setBackground()
        setPlusImage()
        setupView()
    }

    /**
     * Overloads View.setForeground with a no-argument version. It resolves the theme's borderless
     * selectable background and uses that drawable as the foreground.
     */
    fun setForeground() {
        val outValue = TypedValue()
        context.theme.resolveAttribute(
                android.R.attr.selectableItemBackgroundBorderless,
                outValue,
                true
        )

        foreground = context.getDrawable(outValue.resourceId)
    }

    fun setBackground() {
        setCardBackgroundColor(resources.getColor(R.color.blue_very_light))
    }

    fun setPlusImage() {
        plus.setImageResource(R.drawable.ic_add_more)
        plus.layoutParams = LayoutParams(widthDisplay / PLUS_IMAGE_DIVIDER, widthDisplay / PLUS_IMAGE_DIVIDER).apply {
            gravity = Gravity.CENTER
        }
        addView(plus)
    }

    /**
     * These params replace any that came from XML. Their size and centring take effect inside a
     * FrameLayout parent.
     */
    fun setupView() {
        layoutParams = FrameLayout.LayoutParams(widthDisplay / WIDGET_DIVIDER, widthDisplay / WIDGET_DIVIDER).apply {
            gravity = Gravity.CENTER
        }
        radius = RADIUS
        scaleX = SCALE_FACTOR
        scaleY = SCALE_FACTOR
        elevation = ELEVATION
        isClickable = true
    }
}

/**
 * The two dividers split the display width, and the card's radius and elevation are given in
 * pixels.
 */
const val PLUS_IMAGE_DIVIDER = 6
const val WIDGET_DIVIDER = 2
const val RADIUS = 20f
const val SCALE_FACTOR = .8f
const val ELEVATION = 15f

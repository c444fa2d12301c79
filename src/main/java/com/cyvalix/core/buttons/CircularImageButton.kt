/*
 * A round icon button whose setters each return the button, so calls can be chained; the icon goes
 * into the inner image, while the click and background go onto the inner container. The background
 * is a plain oval with no border, filled with the given color after its alpha is replaced.
 */
package com.cyvalix.core.buttons

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.graphics.ColorUtils
import com.cyvalix.core.R
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.getColorStateList

class CircularImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    private var theme: Theme? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.circular_image_button, this, true)
    }

    fun setDrawableIcon(icon: Drawable?) = apply {
        findViewById<ImageView>(R.id.button_icon).setImageDrawable(icon)
    }

    fun setOnClickAction(action : () -> Unit) = apply {
        findViewById<FrameLayout>(R.id.button_image_container).setOnClickListener {
            action()
        }
    }

    /**
     * setAlphaComponent swaps the alpha byte, so 0xFF2196F3 with alpha 25 becomes 0x192196F3;
     * alpha must be 0 to 255 or it throws.
     */
    fun setButtonColor(mainColor: Int, alpha: Int) = apply {
        val color = ColorUtils.setAlphaComponent(mainColor, alpha)
        findViewById<FrameLayout>(R.id.button_image_container).setBackground(
            color.getColorStateList(color).getOvalShape()
        )
    }

    /**
     * Local oval builder that sets only the fill, unlike the bordered one used elsewhere.
     */
    private fun ColorStateList.getOvalShape() = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        color = this@getOvalShape
    }
}

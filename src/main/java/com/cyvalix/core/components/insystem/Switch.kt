package com.cyvalix.core.components.insystem

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils

import com.cyvalix.core.R
import com.cyvalix.core.util.convertDpToPx
import com.cyvalix.core.util.getColorStateListChecked

/**
 * Thumb border width in dp, converted to pixels for the current density.
 */
private const val SHAPE_BORDER = 10f

/**
 * Switch class
 *
 * This component class displays a toggle switch (SwitchCompat) for turning a setting on or off.
 * Features:
 *      Visually represents on/off toggles with corresponding labels (Text: On/Off)
 *      An optional memory image is shown while the switch is on
 *
 * Type: Component based
 *
 * #####################
 * ##### COMPONENT #####
 * #####################
 * Switch - In System
 *
 * @param context Context is the environment data (same for all components)
 * @param attrs AttributeSet is the sets of custom xml properties
 * @param defStyleAttr Int is the default style attribute
 *
 * #######################
 * ##### Custom attr #####
 * #######################
 *
 * This component has no custom properties set in the XML. All customization must be done programmatically (runtime).
 *
 */
class Switch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    private var checkedChangeAction: ((Boolean) -> Unit)? = null
    private var performAction = true
    private var memoryImage: ImageView? = null

    init {
        LayoutInflater.from(context).inflate(
            R.layout.in_system_switch, this, true
        )

        // Labels and memory image are only updated here, when the checked state changes. Setting
        // the same state again does not refresh them.
        findViewById<SwitchCompat>(R.id.switch_on_off).setOnCheckedChangeListener { _, isChecked ->
            findViewById<TextView>(R.id.switch_text_on).visibility = if(isChecked) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.switch_text_off).visibility = if(isChecked) View.GONE else View.VISIBLE

            memoryImage?.visibility = if(isChecked) View.VISIBLE else View.GONE

            // A programmatic setChecked(…, false) clears performAction, so its own change skips
            // the callback. The flag is reset right after, so the next toggle reports again.
            if(performAction) {
                checkedChangeAction?.invoke(isChecked)
            }
            performAction = true
        }

        //Thumb color states
        val defColorState = ResourcesCompat.getColor(resources, R.color.grey_lightest, null)
        val onColorState = ResourcesCompat.getColor(resources, R.color.card_view_btn_border_color, null)

        //Track color states
        val defBackState = ColorUtils.setAlphaComponent(ResourcesCompat.getColor(resources, R.color.grey_lightest, null), 25)
        val onBackState = ColorUtils.setAlphaComponent(ResourcesCompat.getColor(resources, R.color.card_view_btn_border_color, null), 25)

        findViewById<SwitchCompat>(R.id.switch_on_off).thumbDrawable = getThumbShape(
            getColorStateListChecked(defColorState, onColorState)
        )

        findViewById<SwitchCompat>(R.id.switch_on_off).trackDrawable = getTrackShape(
            getColorStateListChecked(defBackState, onBackState)
        )
    }

    // Looked up once after inflating, so it is still found after setSwitchId gives it another id.
    private val switchOnOff: SwitchCompat = findViewById(R.id.switch_on_off)

    /**
     * Method to handle checked state programmatically
     * @param isChecked checked state of switch component
     */
    fun setChecked(isChecked: Boolean, performAction: Boolean = true) {
        // The flag is changed only when the state will actually change. Otherwise no listener call
        // would reset it, and the next user toggle would be silently swallowed.
        if(switchOnOff.isChecked != isChecked) {
            this.performAction = performAction
        }
        switchOnOff.isChecked = isChecked
    }

    fun setOnCheckedChangeAction(checkedChangeAction: (Boolean) -> Unit) {
        this.checkedChangeAction = checkedChangeAction
    }

    /**
     * Method to set on and off state colors of Switch
     *
     * @param colorOn is the color of the toggle and its label when toggle is ON
     * @param colorOff is the color of the toggle when toggle is OFF
     *
     * @return the component
     */
     fun setColor(colorOn: Int, colorOff: Int): Switch {
        // Arguments go unchecked color first and checked color second, matching the defaults set
        // in init.
        switchOnOff.thumbDrawable = getThumbShape(
            getColorStateListChecked(colorOff, colorOn)
        )

        switchOnOff.trackDrawable = getTrackShape(
            getColorStateListChecked(
                ColorUtils.setAlphaComponent(colorOff, 25), ColorUtils.setAlphaComponent(colorOn, 25),
            )
        )

        // Only the On label is recolored. The Off label keeps its layout color.
        findViewById<TextView>(R.id.switch_text_on).setTextColor(colorOn)

        return this
    }

    /**
     * Method to get the state of the switch
     */
    fun isChecked(): Boolean {
        return switchOnOff.isChecked
    }

    /**
     * Method to set the memory image
     */
    fun setMemoryImage(memoryImage: ImageView) {
        // The image's visibility is not set here. It follows the switch only after the next state
        // change.
        this.memoryImage = memoryImage
    }

    fun setSwitchId(id: Int) {
        switchOnOff.id = id
    }

    fun getBaseSwitch() = switchOnOff

    private fun getThumbShape(backgroundColor: ColorStateList) = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setSize(
            resources.getDimensionPixelSize(R.dimen.switch_thumb_size),
            resources.getDimensionPixelSize(R.dimen.switch_thumb_size)
        )
        color = backgroundColor
        cornerRadius = resources.getDimensionPixelSize(R.dimen.switch_shape_radius).toFloat()
        elevation = 1f
        // The transparent stroke paints nothing but insets the fill, so the visible thumb is
        // smaller than switch_thumb_size.
        setStroke(
            convertDpToPx(context, SHAPE_BORDER),
            ColorStateList.valueOf(ResourcesCompat.getColor(resources, R.color.transparent, null))
        )
    }

    private fun getTrackShape(backgroundColor: ColorStateList) = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        setSize(
            resources.getDimensionPixelSize(R.dimen.switch_track_width),
            resources.getDimensionPixelSize(R.dimen.switch_track_height)
        )
        cornerRadius = resources.getDimensionPixelSize(R.dimen.switch_shape_radius).toFloat()
        color = backgroundColor
    }
}

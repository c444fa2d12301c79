/*
 * A compound view that inflates a layout with a title, a diagram and two value fields. It reads
 * its type, title, diagram and value suffix from XML attributes. Clicking the title shows or hides
 * the diagram and swaps the arrow icon, with isExpanded holding that state. The diagram overlay
 * and both value backgrounds use the theme's primary color at alpha 25 of 255. After construction,
 * callers push numbers through setValueSingle and setValueDouble, which format them according to
 * the type.
 */
package com.cyvalix.calculator.ui.widgets

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.toDrawable
import com.cyvalix.calculator.R
import com.cyvalix.calculator.utils.getColorForAttr
import com.cyvalix.calculator.utils.getPrimaryColor
import java.text.DecimalFormat

class CalculatorConnectionClassView : LinearLayout {

    private lateinit var valueSingleTextView: TextView

    private lateinit var valueDoubleTextView: TextView

    /**
     * Shown while collapsed; titleIconCollapse replaces it while the diagram is visible.
     */
    private lateinit var titleIconExpand: Drawable

    private lateinit var titleIconCollapse: Drawable

    /**
     * Always shows two decimals with grouping, e.g. 1234.5 becomes "1,234.50"; the separators
     * follow the default locale.
     */
    private val crossSectionDecimalFormat = DecimalFormat("#,##0.00")

    /**
     * Comes from calc_conn_class_type and defaults to 1. Any value other than 1 or 2 shows only
     * the suffix.
     */
    private var type: Int = 1

    /**
     * Set to an empty string when the attribute is missing, so the displayed text never contains
     * "null".
     */
    private var valueSuffix: String? = null

    /**
     * Starts false, matching the expand arrow that init puts on the title.
     */
    private var isExpanded: Boolean = false

    constructor(context: Context) : super(context) {
        // With null attrs, obtainStyledAttributes falls back to the defaults: type 1,
        // calc_ic_diagram and an empty suffix.
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Must run before the findViewById calls below, which look up views in this inflated
        // layout.
        inflate(context, R.layout.view_calc_connection_class, this)

        titleIconExpand =
            ContextCompat.getDrawable(context, R.drawable.calc_ic_arrow_drop_down)!!.apply {
                setTint(getColorForAttr(context, R.attr.calcConnectionClassTitleIconTintColor))
            }
        titleIconCollapse =
            ContextCompat.getDrawable(context, R.drawable.calc_ic_arrow_drop_up)!!.apply {
                setTint(getColorForAttr(context, R.attr.calcConnectionClassTitleIconTintColor))
            }

        val titleTextView =
            findViewById<TextView>(R.id.calc_connection_class_expand_button)

        val diagramImageView =
            findViewById<ImageView>(R.id.calc_connection_class_diagram_image_view)

        valueSingleTextView =
            findViewById<TextView>(R.id.calc_connection_class_single_value_text_view)

        valueDoubleTextView =
            findViewById<TextView>(R.id.calc_connection_class_double_value_text_view)

        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.CalculatorConnectionClassView, defStyle, 0
        )

        type = typedArray.getInteger(
            R.styleable.CalculatorConnectionClassView_calc_conn_class_type,
            1
        )

        val title: String? =
            typedArray.getString(R.styleable.CalculatorConnectionClassView_calc_conn_class_title)

        val diagramId: Int = typedArray.getResourceId(
            R.styleable.CalculatorConnectionClassView_calc_conn_class_diagram,
            R.drawable.calc_ic_diagram
        )

        valueSuffix =
            typedArray.getString(R.styleable.CalculatorConnectionClassView_calc_conn_class_value_suffix) ?: ""

        typedArray.recycle()

        // A missing or empty title attribute keeps whatever text the layout gives the title.
        if (!title.isNullOrEmpty()) {
            titleTextView.text = title
        }

        titleTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, titleIconExpand, null)

        // Toggles the diagram and swaps the arrow icon
        titleTextView.setOnClickListener {
            // Branches on the old state; the flip at the end of the click handler makes the next
            // click do the opposite.
            if (isExpanded) {
                diagramImageView.visibility = View.GONE
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    titleIconExpand,
                    null
                )
            } else {
                diagramImageView.visibility = View.VISIBLE
                titleTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    titleIconCollapse,
                    null
                )
            }

            isExpanded = !isExpanded
        }

        diagramImageView.setImageDrawable(
            ContextCompat.getDrawable(context, diagramId)
        )

        // A translucent primary-color layer drawn over the diagram image.
        diagramImageView.foreground = createDiagramForeground()

        valueSingleTextView.background = createValueBackground()

        valueDoubleTextView.background = createValueBackground()
    }

    private fun createDiagramForeground(): ColorDrawable =
        ColorUtils.setAlphaComponent(getPrimaryColor(context), 25).toDrawable()

    /**
     * Builds a new drawable on each call, so the two value fields each get their own instance.
     */
    private fun createValueBackground(): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE

        // Eight values form x/y pairs for the four corners, so every corner is rounded by 8
        // pixels.
        cornerRadii = floatArrayOf(8f, 8f, 8f, 8f, 8f, 8f, 8f, 8f)

        setColor(
            ColorUtils.setAlphaComponent(getPrimaryColor(context), 25)
        )
    }

    fun setValueSingle(value: Double) {
        // Type 1 shows a whole number, type 2 a cross section with two decimals
        val valueSingle = when (type) {
            // toInt truncates, so 123.9 with suffix "m" shows "123 m"; an empty suffix leaves a
            // trailing space.
            1 -> value.toInt().toString()
            // For example, 2.5 with suffix "mm2" shows "2.50 mm2".
            2 -> crossSectionDecimalFormat.format(value)
            else -> ""
        }

        valueSingleTextView.setText(
            "$valueSingle $valueSuffix", TextView.BufferType.EDITABLE
        )
    }

    /**
     * Uses the same formatting rules as setValueSingle, but writes to the double-value field.
     */
    fun setValueDouble(value: Double) {
        val valueDouble = when (type) {
            1 -> value.toInt().toString()
            2 -> crossSectionDecimalFormat.format(value)
            else -> ""
        }

        valueDoubleTextView.setText(
            "$valueDouble $valueSuffix", TextView.BufferType.EDITABLE
        )
    }
}

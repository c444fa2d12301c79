/*
 * A compound view that shows one consumption number with one decimal, placed inside a string
 * resource. init inflates the layout and binds the text view in every constructor, and
 * setConsumption updates that text.
 */
package com.cyvalix.calculator.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvalix.calculator.R
import java.text.DecimalFormat

class CalculatorConsumptionView : LinearLayout {

    private lateinit var consumptionTextView: TextView

    /**
     * Rounds to one decimal using DecimalFormat's default half-even mode, e.g. 1234.56 becomes
     * "1,234.6".
     */
    private val consumptionDecimalFormat = DecimalFormat("#,##0.0")

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.view_calc_consumption, this)

        consumptionTextView = findViewById(R.id.calc_consumption_value_text_view)
    }

    fun setConsumption(consumption: Double) {
        // The formatted number is the format argument of calc_consumption_value, so the resource
        // controls the surrounding words and units.
        consumptionTextView.text = context.getString(
            R.string.calc_consumption_value,
            consumptionDecimalFormat.format(consumption)
        )
    }
}

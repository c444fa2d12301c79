/*
 * A compound input widget that inflates its own layout and exposes the inner EditText. It shows a
 * title and a suffix only when the matching XML attribute is non-empty. The view saves and
 * restores the typed text itself, in a Bundle that also carries the LinearLayout state.
 */
package com.cyvalix.calculator.ui.widgets

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.cyvalix.calculator.R

class CalculatorInputView : LinearLayout {

    /**
     * Assigned once in init from the inflated layout; callers can read it but not replace it.
     */
    lateinit var editText: EditText
        private set

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below can find them.
        LinearLayout.inflate(context, R.layout.view_calc_input, this)
        editText = findViewById(R.id.calc_input_edit_text)
        // Every input view's field has this same id, so the text is saved by this view alone.
        editText.isSaveEnabled = false
        val suffixTextView = findViewById<TextView>(R.id.calc_input_suffix_text_view)
        val titleTextView = findViewById<TextView>(R.id.calc_input_title_text_view)
        // The typed array must be read before recycle; after recycle its values can no longer be
        // used.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CalculatorInputView, defStyle, 0)

        val suffixText: String? = typedArray.getString(R.styleable.CalculatorInputView_calc_input_suffix)
        val titleText: String? = typedArray.getString(R.styleable.CalculatorInputView_calc_input_title)

        typedArray.recycle()

        // Only a non-empty title makes the title view visible; otherwise it keeps the visibility
        // the layout gives it.
        if (!titleText.isNullOrEmpty()) {
            titleTextView.visibility = View.VISIBLE
            titleTextView.text = titleText
        }

        if (!suffixText.isNullOrEmpty()) {
            suffixTextView.visibility = View.VISIBLE
            suffixTextView.text = suffixText
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // The keys "superState" and "editText" must match the ones read in onRestoreInstanceState.
        return Bundle().also {
            it.putParcelable("superState", super.onSaveInstanceState())
            it.putString("editText", editText.text.toString())
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // A state that is not a Bundle is ignored entirely and is not passed to super.
        if (state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable("superState"))
            state.getString("editText").apply {
                editText.setText(this, TextView.BufferType.EDITABLE)
            }
        }
    }
}

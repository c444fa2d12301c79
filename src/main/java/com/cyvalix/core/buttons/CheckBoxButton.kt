/*
 * Wraps one Material checkbox inflated from a layout, exposing its label, checked state and text
 * color, and forwarding check changes to an OnCheckedListener along with this view's id. Label
 * text from XML attributes is held in textString by initAttrs and only pushed into the checkbox in
 * onFinishInflate.
 */
package com.cyvalix.core.buttons

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.checkbox.MaterialCheckBox
import com.cyvalix.core.R
import com.cyvalix.core.buttons.listeners.OnCheckedListener

class CheckBoxButton : FrameLayout {
    /**
     * Label read from XML; becomes null when the attribute is absent.
     */
    private var textString : String? = ""
    var value: Any? = null
    var onCheckedListener: OnCheckedListener? = null

    constructor(context: Context): super(context) {
        inflate(context, R.layout.btn_checkbox, this)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.btn_checkbox, this)
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.btn_checkbox, this)
        initAttrs(attrs)
    }

    /**
     * Stores the listener but does not attach it to the checkbox; setOnCheckedButtonListener does
     * that wiring.
     */
    constructor(context: Context, onCheckedListener: OnCheckedListener) : super(context) {
        inflate(getContext(), R.layout.btn_checkbox, this)
        this.onCheckedListener = onCheckedListener
    }

    /**
     * Runs when this view is inflated from XML; the constructors alone do not apply textString.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        setText(textString)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxButton, 0, 0)

        try {
            textString = typedArray.getString(R.styleable.CheckBoxButton_checkboxText)
        } finally {
            typedArray.recycle()
        }
    }

    /**
     * A null text leaves the current label unchanged.
     */
    fun setText(text: String?) {
        text?.let {
            findViewById<MaterialCheckBox>(R.id.checkbox).text = text
        }
    }

    fun getText(): String {
        return findViewById<MaterialCheckBox>(R.id.checkbox).text.toString()
    }

    fun setIsChecked(isChecked: Boolean) {
        findViewById<MaterialCheckBox>(R.id.checkbox).isChecked = isChecked
    }

    val isChecked: Boolean get() {
        return findViewById<MaterialCheckBox>(R.id.checkbox).isChecked
    }

    fun setOnCheckedButtonListener(onCheckedListener: OnCheckedListener?) {
        this.onCheckedListener = onCheckedListener
        // With a null listener the callback stays attached but does nothing; each change reports
        // this view's id rather than the checkbox's.
        findViewById<MaterialCheckBox>(R.id.checkbox).setOnCheckedChangeListener { _, isChecked -> onCheckedListener?.onCheckboxChecked(id, isChecked) }
    }

    fun setTextColor(color: Int) {
        findViewById<MaterialCheckBox>(R.id.checkbox).setTextColor(color)
    }

    val checkBox: MaterialCheckBox get() {
        return findViewById(R.id.checkbox)
    }
}

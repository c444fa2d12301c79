/*
 * Wraps one MaterialButton, inflated from a layout, in a FrameLayout, with its label and clickable
 * state from XML attributes or setters and its colours from an optional Theme. Each constructor
 * inflates and adds the child before anything reads view, and onFinishInflate applies the
 * attribute values. setButtonClickable picks main or inactive colours from the stored flag, and
 * setOnClickListener and updateColors both end by calling it, so the flag decides the final look.
 */
package com.cyvalix.core.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.button.MaterialButton
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.setDelayOnClick

open class BaseEllipticalButton : FrameLayout, UiComponent {

    constructor(context: Context) : super(context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        view = inflater?.inflate(R.layout.btn_ellipse, this, false) as MaterialButton
        addView(view)

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        view = inflater?.inflate(R.layout.btn_ellipse, this, false) as MaterialButton
        addView(view)
        // initAttrs is open and called from the constructor, so an override runs before the
        // subclass's own properties are initialised.
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        view = inflater?.inflate(R.layout.btn_ellipse, this, false) as MaterialButton
        addView(view)
        initAttrs(attrs)
    }

    var theme: Theme? = null
    /**
     * These fields hold attribute values until onFinishInflate; isButtonClickable is also the
     * state that setOnClickListener and updateColors apply again.
     */
    private var textString: String? = ""
    private var isButtonClickable = true

    /** Visual components **/
    lateinit var view: MaterialButton

    override fun onFinishInflate() {
        super.onFinishInflate()

        setTitle(textString)
        setButtonClickable(isButtonClickable)
    }

    open fun initAttrs(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.BaseEllipticalButton, 0, 0).apply {
            try {
                // A missing attribute gives null, which setTitle ignores.
                textString = getString(R.styleable.BaseEllipticalButton_buttonText)
                isButtonClickable = getBoolean(R.styleable.BaseEllipticalButton_isClickable, true)
            } finally {
                recycle()
            }
        }
    }

    fun setTitle(text: String?) {
        text?.let { findViewById<MaterialButton>(R.id.btn_ellipse).text = it }
    }

    fun setButtonBackgroundColor(color: Int?) {
        color?.let { findViewById<MaterialButton>(R.id.btn_ellipse).setBackgroundColor(it) }
    }

    fun setButtonClickable(isClickable: Boolean) {
        // The flag is stored first so that later theme changes can apply it again. Clickable uses
        // mainColor with buttonsTextColorNoDarkMode text, otherwise the inactive colours; colours
        // only change when a theme is set.
        this.isButtonClickable = isClickable

        view.isClickable = isClickable
        view.isActivated = isClickable

        theme?.run {
            val theme = this.getCurrentThemeBasedOnMode()

            if (isClickable) {
                view.setTextColor(theme.themeColors.buttonsTextColorNoDarkMode)
                setButtonBackgroundColor(theme.themeColors.mainColor)
            } else {
                view.setTextColor(theme.themeColors.buttonInactiveTextColor)
                setButtonBackgroundColor(theme.themeColors.inactiveComponentStateColor)
            }
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        // The listener receives the inner MaterialButton, not this frame. A null listener still
        // installs a handler, and the stored click state is applied again afterwards.
        findViewById<MaterialButton>(R.id.btn_ellipse).setDelayOnClick { l?.onClick(findViewById<MaterialButton>(R.id.btn_ellipse)) }
        setButtonClickable(isButtonClickable)
    }

    override fun updateThemeMode(mode: Theme.ThemeMode) {
        // Only the theme's mode changes; the colours follow on the next updateColors.
        theme?.updateThemeMode(mode)
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    override fun updateColors() {
        theme?.run {
            val theme = this.getCurrentThemeBasedOnMode()
            // setButtonClickable overrides these two lines when the button is not clickable.
            view.setTextColor(theme.themeColors.buttonsTextColorNoDarkMode)
            setButtonBackgroundColor(theme.themeColors.mainColor)
            setButtonClickable(isButtonClickable)
        }
    }


}

/*
 * Builds one input component from an inflated layout: title, edit text or spinner, assistive text,
 * counter and end icon, with text checks and colours taken from an optional Theme. initAttrs reads
 * XML attributes into fields, and onFinishInflate pushes them into the views. checkValidations
 * reads the edit text, runs the empty check or each regex Validation, and marks failures through
 * setAssistiveTextWithErrorMode. onErrorValidationInvoke passes its result to the error listener
 * on focus loss, on Next or Done, or on every change once setRealTimeInputCheck is on.
 * setErrorMode swaps between error and normal colours, but changes nothing without a theme, and in
 * SUBTLE mode nothing unless forced. After setupSpinnerMode, setIsEditable and setSpinnerPosition
 * act on the spinner instead of the edit text.
 */
package com.cyvalix.core.buttons

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.buttons.listeners.OnButtonErrorListener
import com.cyvalix.core.buttons.listeners.PasteListener
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.SimpleTextWatcher
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

/**
 * Default whole-text pattern for the input filter: one or more ASCII letters, digits, underscores
 * or newlines.
 */
const val regexAllowedCharacters = "[A-Za-z0-9_\n]+"
/**
 * Template for the minimum-length rule, where setMinCharacters puts the number in place of the
 * placeholder below. For example 3 gives ".{3,}", which matches any text of three or more
 * characters without line breaks.
 */
const val regexMinCharacters = ".{<value>,}"
const val regexMinCharactersValue = "<value>"

/**
 * Base component holding a titled input box or spinner with an assistive text.
 */
open class BaseButton : LinearLayout, UiComponent {
    /**
     * Source of colours; while it is null, setErrorMode, setButtonEnabled and updateColors leave
     * the views as they are.
     */
    var theme: Theme? = null
    /**
     * Holds the state from the last setErrorMode call that was not skipped; it keeps its old value
     * when SUBTLE handling returns early.
     */
    var isInErrorMode = false
        private set
    private var hasMinCharValidation = false
    private var hasEmptyValidation = false
    private var hasCounter = false
    private var onButtonErrorListener: OnButtonErrorListener? = null

    /**
     * Whole-text regex checked by the input filter; changeDefaultTextRestrictionRegex replaces it.
     */
    private var allowedCharacters: String = regexAllowedCharacters
    /**
     * These fields hold attribute values from initAttrs until onFinishInflate applies them.
     * assistiveTextString is also the normal text that is restored when errors clear.
     */
    private var titleString: String = ""
    private var buttonTextString: String = ""
    private var assistiveTextString: String = ""
    private var rightIconDrawable: Drawable? = null
    private var isEditable: Boolean = true
    private var isCharRestrictionEnabled: Boolean = true

    /**
     * checkValidations tests these in insertion order; addValidation only adds regexes that
     * compile.
     */
    private val validations = arrayListOf<Validation>()
    /**
     * Remembers the last minimum-length regex so that setMinCharacters with 0 can find and remove
     * that rule.
     */
    private var finalMinCharactersRegEx: String = ""
    private var emptyValidationErrorMessage: String = ""
    /**
     * When this is not empty, the empty-text error goes into the edit text itself instead of the
     * assistive text.
     */
    private var emptyValidationErrorMessageButton: String = ""
    /**
     * Runs before the internal onFocusChange on every focus change.
     */
    private var onFocusChangeAction: (hasFocus: Boolean) -> Unit = {}
    /**
     * The JvmName avoids a JVM signature clash with the setErrorHandlingType function below, which
     * has the same name and parameter.
     */
    @set:JvmName("setErrorHandlingTypeValue")
    var errorHandlingType: ErrorHandlingType = ErrorHandlingType.VERBOSE

    // Type defines the behaviour
    private var type: Type = Type.EDIT_TEXT

    constructor(context: Context) : super(context) {
        // Inflating must come first, because setCheckValidationsListeners reads the lazy editText
        // and its lookup needs the inflated layout.
        inflate(getContext(), R.layout.btn_base, this)
        setCheckValidationsListeners()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(getContext(), R.layout.btn_base, this)
        setCheckValidationsListeners()
        // Attributes are read after the listeners are attached, and most of them only take effect
        // in onFinishInflate.
        initAttrs(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        inflate(getContext(), R.layout.btn_base, this)
        setCheckValidationsListeners()
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Most values only go into fields, while the assistive text and the default margins take
        // effect at once. The TypedArray is recycled in finally, so it is released even when a
        // read throws.
        context.obtainStyledAttributes(attrs, R.styleable.BaseButton, 0, 0).apply {
            try {
                getString(R.styleable.BaseButton_title)?.let {
                    titleString = it
                }

                getString(R.styleable.BaseButton_assistiveText)?.let {
                    setAssistiveText(it)
                }

                getString(R.styleable.BaseButton_text)?.let {
                    buttonTextString = it
                }

                // Defaults to true: btn_base then gets full width, wrap-content height and the
                // edit_text_margin dimension on both sides.
                if (getBoolean(R.styleable.BaseButton_addDefaultMargins, true)) {
                    val params = (
                        LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart =
                                context.resources.getDimensionPixelSize(R.dimen.edit_text_margin)
                            marginEnd =
                                context.resources.getDimensionPixelSize(R.dimen.edit_text_margin)
                        }
                        )
                    (findViewById<LinearLayout>(R.id.btn_base)).layoutParams = params
                }

                // This is null when the attribute is absent, and setRightIcon then leaves the
                // compound drawables alone.
                rightIconDrawable = getDrawable(R.styleable.BaseButton_rightIcon)
                hasCounter = getBoolean(R.styleable.BaseButton_hasCounter, false)

                isEditable = getBoolean(R.styleable.BaseButton_isEditable, true)

                isCharRestrictionEnabled =
                    getBoolean(R.styleable.BaseButton_isCharRestrictionEnabled, true)
            } finally {
                recycle()
            }
        }
    }

    override fun onFinishInflate() {
        // The character filter is registered here, so it only exists once this callback has run.
        super.onFinishInflate()
        setTitle(titleString)
        setAssistiveText(assistiveTextString)
        setRightIcon(drawable = rightIconDrawable)
        setEditTextInputFilter()
        hasCounter(hasCounter)
        setIsEditable(isEditable)
        setButtonText(buttonTextString)
    }

    private fun setEditTextInputFilter() {
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val userText = s.toString()
                val end = userText.length
                // Only test and write if the text isn't empty and if edittext has restriction
                if (end > 0 && !Pattern.matches(allowedCharacters, userText) && isCharRestrictionEnabled) {
                    s?.delete(end - 1, end)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Not being used.
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Not being used.
            }
        })
    }

    fun setErrorHandlingType(errorHandlingType: ErrorHandlingType) {
        this.errorHandlingType = errorHandlingType
    }

    /**
     * Method used to set the title of the button.
     */
    fun setTitle(text: String?, spannedSuffix: SpannableInfo? = null) {
        // A null text leaves the title unchanged. With a suffix the title becomes the text, a
        // space and the suffix, and only the suffix is coloured: "Name" with "(optional)" gives
        // "Name (optional)", with the span from index 5 to 15.
        text?.let {
            spannedSuffix?.let { suffix ->
                SpannableStringBuilder().apply {
                    append(text)
                    append(" ")

                    append(suffix.text)
                    // lastIndexOf finds the appended copy even when the title already contains the
                    // suffix text.
                    this.setSpan(
                        ForegroundColorSpan(suffix.color),
                        lastIndexOf(suffix.text),
                        this.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                    .let { spanResult ->
                        findViewById<TextView>(R.id.title).text = spanResult
                    }
            } ?: run {
                findViewById<TextView>(R.id.title).text = text
            }
        }
    }

    /**
     * Method used to define the "Assistive Text" value into assistive_text view.
     */
    fun setAssistiveText(text: String?) {
        // Also stores the text as the normal assistive text that checkValidations and setErrorMode
        // restore after an error.
        if (text != null) {
            assistiveTextString = text
            findViewById<TextView>(R.id.assistive_text).text = text
        }
    }

    fun setAssistiveTextColor(color: Int?) {
        color?.let {
            findViewById<TextView>(R.id.assistive_text).setTextColor(it)
        }
    }

    /**
     * Method used to set the text color of the EditText.
     */
    fun setEditTextColor(color: Int?) {
        color?.let {
            editText.setTextColor(it)
        }
    }

    /**
     * Uses the password_visibility_button slot for any end icon: it is made visible and its click
     * runs the action. A colour filter is only set when a colour is given, so an earlier tint
     * otherwise stays.
     */
    fun addIconEnd(image: Drawable, action: () -> Unit, color: Int? = null) {
        findViewById<ImageView>(R.id.password_visibility_button).apply {
            visibility = View.VISIBLE
            setImageDrawable(image)
            setOnClickListener {
                action()
            }
            color?.let {
                setColorFilter(it)
            }
        }
    }

    fun getIconEndImageView(): ImageView {
        return findViewById(R.id.password_visibility_button)
    }

    /**
     * Method used to set a color into button border(stroke).
     */
    fun setEditTextBackground(color: Int?) {
        // Loads the default background and sets its stroke to the given colour, with the
        // edit_text_border_width dimension truncated to whole pixels.
        color?.let { stroke ->
            (context.getDrawable(R.drawable.edit_text_background_default) as GradientDrawable)
                .apply {
                    setStroke(
                        resources.getDimension(R.dimen.edit_text_border_width).toInt(),
                        stroke
                    )
                }
                .also { drawable ->
                    findViewById<LinearLayout>(R.id.edit_text_container).background = drawable
                }
        }
    }

    /**
     * Method used to set a a counter text on right-bottom corner.
     */
    fun setCount(count: Int?) {
        // Shown in brackets, so 12 becomes "(12)"; hasCounter controls visibility separately.
        count?.let {
            findViewById<TextView>(R.id.counter).text = formatCount(count.toString())
        }
    }

    private fun formatCount(count: String) = "($count)"

    fun hasCounter(hasCounter: Boolean) {
        findViewById<TextView>(R.id.counter).visibility =
            if (hasCounter) View.VISIBLE else View.GONE
    }

    /**
     * Method used to set a right drawable into the TextView.
     */
    fun setRightIcon(drawable: Drawable?) {
        // Sets the given icon at the end and clears the start, top and bottom drawables; a null
        // drawable changes nothing.
        drawable?.also { icon ->
            editText
                .setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        }
    }

    /**
     * Resource-id form, where 0 in the other positions clears them.
     */
    fun setRightIcon(@DrawableRes icon: Int?) {
        icon?.let {
            editText
                .setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    icon,
                    0
                )
        }
    }

    fun setIsEditable(isEditable: Boolean?, ellipsizeEnd: Boolean = false) {
        isEditable?.let {
            // The result depends on the type. For EDIT_TEXT, a non-editable field shows the cover
            // frame, which takes the taps and the click listener. For SPINNER, only the arrow is
            // shown or hidden.
            when {
                type == Type.EDIT_TEXT -> {
                    editText.isFocusable =
                        isEditable
                    findViewById<FrameLayout>(R.id.edit_text_cover).visibility =
                        if (!isEditable) VISIBLE else GONE
                }
                type == Type.SPINNER -> {
                    findViewById<ImageView>(R.id.spinner_arrow).visibility =
                        if (isEditable) VISIBLE else GONE
                }
            }
            // Removing the key listener is not undone when the field is later made editable again.
            if (!isEditable && ellipsizeEnd) {
                editText.keyListener = null
            }
        }
    }

    @Throws(NoSuchMethodException::class)
    fun setSpinnerPosition(position: Int) {
        // Only works after setupSpinnerMode; otherwise it throws NoSuchMethodException.
        if (type == Type.SPINNER) {
            findViewById<Spinner>(R.id.btn_spinner).setSelection(position)
        } else {
            throw NoSuchMethodException("Type needs to be SPINNER to use this method!")
        }
    }

    fun setupSpinnerMode(
        context: Context,
        dropDownBackgroundColor: Int,
        dropDownArrowColor: Int,
        adapter: ArrayAdapter<Any>,
        onItemSelected: (position: Int) -> Unit
    ) {
        // Puts the spinner over the edit text: the edit text loses focus, the cover is shown, and
        // the spinner itself is disabled. Its popup is opened through the container click below.
        findViewById<LinearLayout>(R.id.btn_spinner_container).visibility = VISIBLE
        editText.isFocusable = false
        findViewById<FrameLayout>(R.id.edit_text_cover).visibility = VISIBLE
        findViewById<Spinner>(R.id.btn_spinner).isEnabled = false
        findViewById<Spinner>(R.id.btn_spinner).adapter = adapter
        findViewById<Spinner>(R.id.btn_spinner).setBackgroundColor(Color.TRANSPARENT)
        findViewById<Spinner>(R.id.btn_spinner).setPopupBackgroundDrawable(
            resources.getDrawable(R.drawable.spinnerbg, null)
        )
        findViewById<ImageView>(R.id.spinner_arrow).setColorFilter(dropDownArrowColor)
        // From here on, setIsEditable and setSpinnerPosition treat the view as a spinner; no
        // method switches it back.
        type = Type.SPINNER
        // BlendModeColorFilter needs API 29; older versions use the PorterDuff form with the same
        // SRC_ATOP tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            findViewById<Spinner>(R.id.btn_spinner).popupBackground.colorFilter =
                BlendModeColorFilter(dropDownBackgroundColor, BlendMode.SRC_ATOP)
        } else {
            findViewById<Spinner>(R.id.btn_spinner).popupBackground.setColorFilter(
                dropDownBackgroundColor,
                PorterDuff.Mode.SRC_ATOP
            )
        }
        findViewById<LinearLayout>(R.id.btn_spinner_container).setOnClickListener {
            findViewById<Spinner>(R.id.btn_spinner).performClick()
        }
        // The container width is 0 until layout, so the listener waits for a positive width. It
        // then copies that width to the drop-down and removes itself, so it acts once.
        findViewById<LinearLayout>(R.id.btn_spinner_container).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (findViewById<LinearLayout>(R.id.btn_spinner_container).width > 0) {
                        findViewById<Spinner>(R.id.btn_spinner).dropDownWidth =
                            findViewById<LinearLayout>(R.id.btn_spinner_container).width
                        findViewById<LinearLayout>(R.id.btn_spinner_container).viewTreeObserver.removeOnGlobalLayoutListener(
                            this
                        )
                    }
                }
            }
        )
        findViewById<Spinner>(R.id.btn_spinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    onItemSelected(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                    // -1 tells the callback that nothing is selected.
                    onItemSelected(-1)
                }
            }
    }

    fun getSpinnerEventLayout(): LinearLayout {
        return findViewById(R.id.btn_spinner_event_layout)
    }

    fun setButtonText(text: String?) {
        text?.let {
            // Equal text is skipped so that setText does not fire the text watchers, such as the
            // filter and the real-time check, for no change.
            if (editText.text.toString() != text) {
                editText.setText(text)
            }
        }
    }

    fun getButtonText(): String {
        return editText?.let { it.text.toString() } ?: ""
    }

    /**
     * The JvmName on the accessors avoids a clash with getButtonText and setButtonText, which
     * would compile to the same JVM signatures.
     */
    var buttonText: String
        @JvmName("getButtonTextValue") get() = getButtonText()
        @JvmName("setButtonTextValue") set(value) = setButtonText(value)

    fun setIsCharRestrictionEnabled(isEnabled: Boolean) {
        isCharRestrictionEnabled = isEnabled
    }

    /**
     * Method used as default on button system.
     * We can pass a regex into this method and after that
     * the text control will use the new [regex]
     */
    fun changeDefaultTextRestrictionRegex(regex: Regex) {
        // Only the pattern string is kept, so Regex options are not carried over to
        // Pattern.matches, and the whole text must match.
        allowedCharacters = regex.pattern
    }

    /**
     * Method used to define a onClickListener into button.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        // Clicks go to the cover frame, so the listener only gets taps while the cover is visible,
        // as set by setIsEditable and setupSpinnerMode.
        findViewById<FrameLayout>(R.id.edit_text_cover).setOnClickListener(l)
    }

    /**
     * Method used add custom validation.
     * It receive as params a [Validation] obj with a custom regex
     * and a message that want to show.
     * To inform that a validation has error you should use [checkValidations].
     * @return whether the validation object was added to the list.
     */
    fun addValidation(validation: Validation): Boolean {
        // A pattern that does not compile is rejected with false here, instead of failing later in
        // Pattern.matches.
        if (checkIfIsValidRegEx(validation.regex)) {
            validations.add(validation)
            return true
        }
        return false
    }

    fun removeValidation(validation: Validation?) {
        // Removes the first element equal to the given one; null is ignored.
        validation?.let {
            validations.remove(it)
        }
    }

    /**
     * Private method used to check if a String is a valid RegEx
     * It return ture if is valid and false otherwise.
     */
    private fun checkIfIsValidRegEx(regex: String) = try {
        // Compiling the pattern is the test. A syntax error is logged with an empty tag and
        // reported as false.
        Pattern.compile(regex)
        true
    } catch (exception: PatternSyntaxException) {
        Log.e("", exception.message, exception)
        false
    }

    /**
     * This method check if EditText has error
     * @param isErrorMarked - flag used to mark if the button needs to have visual effects as error
     * @return - true if there is error or false if there isnt
     */
    fun checkValidations(isErrorMarked: Boolean = true): Boolean {
        // Returns true when there is an error. Empty text only fails with empty validation turned
        // on, and regex rules only run on non-empty text. For example, with a min-3 rule and no
        // empty validation, "" returns false and "ab" returns true. isErrorMarked only controls
        // the visuals; the result and the hasErrored flags are the same either way.
        val text = editText.text.toString()
        // Flags from the last check are reset first, or they would keep the clear below from
        // taking the error colours off once the text is valid again.
        validations.forEach { it.hasErrored = false }
        // Used the same way assistive_text was been used, set [assistiveTextString] value before
        // any validation start
        setAssistiveTextWithErrorMode(text = assistiveTextString, isError = false)
        return when {
            text.isEmpty() -> {
                if (hasEmptyValidation) {
                    // With no button message set, the message goes to the assistive text;
                    // otherwise it is written into the edit text through
                    // setButtonTextWithErrorMode.
                    if (emptyValidationErrorMessageButton.isEmpty() && isErrorMarked) {
                        setAssistiveTextWithErrorMode(
                            text = emptyValidationErrorMessage,
                            isError = hasEmptyValidation
                        )
                    } else if (isErrorMarked) {
                        setButtonTextWithErrorMode(emptyValidationErrorMessageButton, hasEmptyValidation)
                    }
                    true
                } else {
                    false
                }
            }
            else -> {
                var hasError = false
                // return@forEach only moves on to the next rule. Every Validation is tested and
                // flagged, and the assistive text ends with the message of the last one that
                // fails.
                validations.forEach {
                    if (!Pattern.matches(it.regex, text)) {
                        it.hasErrored = true
                        if (isErrorMarked) {
                            setAssistiveTextWithErrorMode(text = it.errorMessage, isError = true)
                        }
                        hasError = true
                        return@forEach
                    } else {
                        it.hasErrored = false
                    }
                }
                hasError
            }
        }
    }

    /**
     * Used to show message on assistive_text.
     * When [isError] value is true, set as error
     */
    fun setAssistiveTextWithErrorMode(text: String?, isError: Boolean, isForced: Boolean = false) {
        // Null text changes nothing, neither the message nor the error mode.
        text?.let { message ->
            findViewById<TextView>(R.id.assistive_text).text = message
            setErrorMode(isError, isForced = isForced)
        }
    }

    fun setButtonTextWithErrorMode(text: String?, isError: Boolean) {
        text?.let {
            // Writes the message into the edit text itself, which fires its text watchers, and
            // then applies the error mode.
            setButtonText(it)
            setErrorMode(isError)
        }
    }

    fun setErrorMode(isError: Boolean, isForced: Boolean = false) {
        // In SUBTLE mode an unforced call returns here, so neither isInErrorMode nor the colours
        // change.
        if (errorHandlingType == ErrorHandlingType.SUBTLE && !isForced)
            return
        isInErrorMode = isError
        // With a theme set, an error paints the assistive text, the text and the border in the
        // error colour.
        theme?.getCurrentThemeBasedOnMode()?.run {
            when {
                isError -> {
                    setAssistiveTextColor(themeColors.errorsColor)
                    setEditTextColor(themeColors.errorsColor)
                    setEditTextBackground(themeColors.errorsColor)
                }
                // The normal text and colours only come back when no Validation is still flagged,
                // or when forced; otherwise the error look stays. A disabled field gets the
                // inactive text colour.
                !hasErroredValidations() || isForced -> {
                    findViewById<TextView>(R.id.assistive_text).text = assistiveTextString
                    setAssistiveTextColor(themeColors.lightAssistiveColor)
                    setEditTextColor(
                        if (editText.isEnabled) themeColors.genericTextColor else {
                            themeColors.buttonInactiveColor
                        }
                    )
                    setEditTextBackground(themeColors.lightAssistiveColor)
                }
            }
        }
    }

    fun setButtonEnabled(isEnabled: Boolean) {
        // Both the enabled state and its colour are applied only when a theme is set; without one
        // the call does nothing.
        theme?.getCurrentThemeBasedOnMode()?.run {
            editText.isEnabled = isEnabled
            setEditTextColor(if (isEnabled) themeColors.genericTextColor else themeColors.buttonInactiveColor)
        }
    }

    fun setMaxCharacters(maxCharacters: Int) {
        // Replaces the whole filters array, so any other InputFilter on the edit text is dropped;
        // 0 or less removes the length limit.
        if (maxCharacters > 0) {
            editText.filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(maxCharacters))
        } else {
            editText.filters = arrayOf<InputFilter>()
        }
    }

    fun autoClearFocusOnBackPressed() {
        this.editText.watchBackButton = true
    }

    fun setMinCharacters(minCharacters: Int, errorMessage: String) {
        // A positive value builds the regex from the template and adds it as a Validation. 0 or
        // less removes the rule whose regex was built last.
        if (minCharacters > 0) {
            // Regex matching at least minCharacters characters
            finalMinCharactersRegEx = regexMinCharacters.replace(
                regexMinCharactersValue,
                minCharacters.toString()
            )
            addValidation(Validation(finalMinCharactersRegEx, errorMessage))
            this.hasMinCharValidation = true
        } else {
            removeValidation(findValidationByRegex(finalMinCharactersRegEx))
            finalMinCharactersRegEx = ""
            this.hasMinCharValidation = false
        }
    }

    fun findValidationByRegex(regex: String): Validation? {
        // Compares the strings exactly and returns the first match, or null.
        validations.forEach {
            if (it.regex == regex) {
                return it
            }
        }
        return null
    }

    fun hasErroredValidations(): Boolean {
        // Reads the flags left by the last checkValidations run; it does not test the text again.
        validations.forEach {
            if (it.hasErrored) {
                return true
            }
        }
        return false
    }

    fun setOnFocusChangeAction(onFocusChangeAction: (hasFocus: Boolean) -> Unit) {
        this.onFocusChangeAction = onFocusChangeAction
    }

    fun addOnTextChangeListener(textWatcher: TextWatcher) {
        editText?.addTextChangedListener(textWatcher)
    }

    /**
     * After the id changes, this class's lookups by R.id.title no longer find the view. The same
     * holds for the assistive text id below; the field itself is kept in editText.
     */
    fun setTitleId(id: Int) {
        findViewById<TextView>(R.id.title).id = id
    }

    fun setButtonId(id: Int) {
        editText.id = id
    }

    var buttonId: Int
        get() = editText.id
        /**
         * The JvmName avoids a clash with the setButtonId function.
         */
        @JvmName("setButtonIdValue") set(value) = setButtonId(value)

    fun setAssistiveTextId(id: Int) {
        findViewById<TextView>(R.id.assistive_text).id = id
    }

    fun addPasteListener(pasteListener: PasteListener) {
        editText?.addPasteListener(pasteListener)
    }

    fun setError(isError: Boolean, errorMessage: String = "") {
        // The message is set before setErrorMode, which returns early in SUBTLE mode, so the text
        // changes but the colours may not. Clearing relies on setErrorMode to restore the normal
        // assistive text, which needs a theme and no flagged Validation.
        if (isError) {
            findViewById<TextView>(R.id.assistive_text).text = errorMessage
            setErrorMode(true)
        } else {
            setErrorMode(false)
        }
    }

    fun placeCursorEnd(editText: EditText) {
        // Works on any EditText passed in, not only this component's own, and puts the cursor
        // after the last character.
        editText.setSelection(
            editText
                .text.toString().length
        )
    }

    fun setInputType(inputType: Int) {
        editText?.inputType = inputType
    }

    /**
     * This method defines if this base button needs an empty validation
     * @param hasEmptyValidation - marks if this is true or false
     * @param errorMessage - the error message to be shown in assistive text
     **/
    fun setHasEmptyValidation(hasEmptyValidation: Boolean, errorMessage: String) {
        this.hasEmptyValidation = hasEmptyValidation
        setEmptyValidationErrorMessage(errorMessage)
        // Turning the check off also clears the stored message, so it cannot show while the check
        // is off.
        if (!hasEmptyValidation) {
            setEmptyValidationErrorMessage("")
        }
    }

    /**
     * This method defines if this base button needs an empty validation
     * @param hasEmptyValidation - marks if this is true or false
     * @param errorMessage - the error message to be shown in assistive text
     * @param errorMessageButtonText - the error message to be shown in the edittext itself
     **/
    fun setHasEmptyValidation(hasEmptyValidation: Boolean, errorMessage: String, errorMessageButtonText: String) {
        this.hasEmptyValidation = hasEmptyValidation
        setEmptyValidationErrorMessage(errorMessage)
        this.setEmptyValidationErrorMessageButton(errorMessageButtonText)
        // Turning the check off clears both messages, so neither the assistive nor the in-field
        // message remains.
        if (!hasEmptyValidation) {
            setEmptyValidationErrorMessage("")
            this.setEmptyValidationErrorMessageButton("")
        }
    }


    fun setEmptyValidationErrorMessageButton(message: String) {
        this.emptyValidationErrorMessageButton = message
    }

    fun setEmptyValidationErrorMessage(message: String) {
        emptyValidationErrorMessage = message
    }

    // Looked up once, so it is still found after setButtonId gives it another id.
    val editText: CustomEditText by lazy {
        findViewById<CustomEditText>(R.id.edit_text)
    }

    fun setOnErrorListener(onButtonErrorListener: OnButtonErrorListener?) {
        this.onButtonErrorListener = onButtonErrorListener
    }

    var onErrorListener: OnButtonErrorListener?
        get() = onButtonErrorListener
        /**
         * The JvmName avoids a clash with the setOnErrorListener function.
         */
        @JvmName("setOnErrorListenerValue") set(value) = setOnErrorListener(value)

    private fun setCheckValidationsListeners() {
        // Next and Done run validation; returning false lets the default editor action go ahead.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE
            ) {
                onErrorValidationInvoke()
            }
            false
        }
        // The external action runs before the internal onFocusChange.
        editText.setOnFocusChangeListener { _, hasFocus ->
            onFocusChangeAction(hasFocus)
            onFocusChange(hasFocus)
        }
    }

    protected open fun onFocusChange(hasFocus: Boolean) {
        // Gaining focus forces the normal look, even in SUBTLE mode. Losing focus validates and
        // notifies the error listener. An override replaces this behaviour on every focus change.
        if (hasFocus) {
            setErrorMode(false, isForced = true)
        } else {
            onErrorValidationInvoke()
        }
    }

    private fun onErrorValidationInvoke(isErrorMarked: Boolean = true) {
        // checkValidations runs even without a listener, so the visual error marking happens
        // either way.
        onButtonErrorListener?.hasErroredValidations(checkValidations(isErrorMarked))
    }

    fun setRealTimeInputCheck(isErrorMarked: Boolean = true) {
        // Each call adds another watcher, so two calls validate twice per change.
        editText.addTextChangedListener(object : SimpleTextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onErrorValidationInvoke(isErrorMarked)
            }
        })
    }

    /**
     * Method used to enable or disable the right arrow icon on the Edit Text
     * @param isEnabled - marks if its true or false, if true shows the arrow, if false hides the arrow
     * @param arrowColor - optional argument to set the arrow color
     */
    fun enableRightArrow(isEnabled: Boolean, arrowColor: Int? = null) {
        if (isEnabled) {
            // Replaces all compound drawables, including one set by setRightIcon. The tint is
            // arrowColor if given, else the theme's lightAssistiveColor, else the default of a new
            // Colors instance.
            editText
                .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrrow_right, 0)
            editText.compoundDrawables.forEach {
                it?.setTint(arrowColor ?: theme?.getCurrentThemeBasedOnMode()?.themeColors?.lightAssistiveColor ?: Colors().lightAssistiveColor)
            }
        } else {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    override fun updateThemeMode(mode: Theme.ThemeMode) {
        // Only the stored theme's mode changes; the views keep their colours until updateColors or
        // another colour change runs.
        theme?.updateThemeMode(mode)
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    override fun updateColors() {
        // Applies the normal colours without checking isInErrorMode, so an error look that is
        // showing is replaced.
        theme?.run {
            getCurrentThemeBasedOnMode().also {
                setAssistiveTextColor(it.themeColors.lightAssistiveColor)
                setEditTextColor(it.themeColors.genericTextColor)
                setEditTextBackground(it.themeColors.lightAssistiveColor)
                findViewById<TextView>(R.id.title).setTextColor(it.themeColors.genericTextColor)
                findViewById<TextView>(R.id.counter).setTextColor(it.themeColors.lightAssistiveColor)
            }
        }
    }

    fun hideAssistiveTextSpace() {
        findViewById<TextView>(R.id.assistive_text).visibility = GONE
    }

    /**
     * Chooses the behaviour of setIsEditable and setSpinnerPosition.
     */
    private enum class Type {
        EDIT_TEXT,
        SPINNER
    }

    /**
     * SUBTLE makes setErrorMode ignore calls that are not forced.
     */
    enum class ErrorHandlingType {
        VERBOSE,
        SUBTLE
    }

    fun getSpinnerImageAdapter(context: Context, valuesDrawable: List<Int>): ArrayAdapter<Any> {
        // The unchecked cast lets the adapter fit the ArrayAdapter<Any> parameter of
        // setupSpinnerMode.
        return SpinnerImageAdapter(context, 0, valuesDrawable) as ArrayAdapter<Any>
    }

    /**
     * Shows drawable resource ids as images; it is inner so the drop-down rows can read the outer
     * theme.
     */
    inner class SpinnerImageAdapter(
        context: Context,
        layoutResource: Int,
        private val valuesDrawable: List<Int>
    ) : ArrayAdapter<Int>(context, layoutResource, valuesDrawable) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            // Reuses convertView when one is given and only inflates when it is null.
            if (v == null) {
                v = View.inflate(this.context, R.layout.spinner_view, null)
            }
            v!!.findViewById<ImageView>(R.id.spinner_image)
                .setImageResource(valuesDrawable[position])
            return v
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v = convertView
            if (v == null) {
                v = View.inflate(this.context, R.layout.spinner_view_drop_down, null)
            }
            // The separator shows on all rows but the last: with 3 items, positions 0 and 1 show
            // it.
            v!!.findViewById<View>(R.id.spinner_separator).visibility =
                if (position < valuesDrawable.size -
                    1
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // The separator colour is only set when a theme is set; otherwise it keeps the
            // layout's colour.
            this@BaseButton.theme?.getCurrentThemeBasedOnMode()?.themeColors?.let {
                v.findViewById<View>(R.id
                    .spinner_separator).setBackgroundColor(it.lightAssistiveColor)
            }
            v.findViewById<ImageView>(R.id.spinner_image).setImageResource(valuesDrawable[position])
            return v
        }
    }

    fun getSpinnerView(): Spinner {
        return findViewById<Spinner>(R.id.btn_spinner)
    }

    /**
     * The colour defaults to the lightAssistiveColor of a new Colors instance, not the current
     * theme.
     */
    data class SpannableInfo(
        val text: String,
        @ColorInt val color: Int = Colors().lightAssistiveColor
    )
}

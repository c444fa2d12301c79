/*
 * Combines a date button and a time button into one setting held as a "date time" string. A tap
 * opens the matching picker dialog through the stored fragment manager. The dialog calls
 * onDateFieldChanged or onTimeFieldChanged, which update the pending part, relabel the button and
 * report whether the pending value differs from the saved one. saveChanges makes the pending value
 * the saved one, and reverseLastSavedChanges restores the saved one. Click handlers exist only
 * after updateTheme.
 */
package com.cyvalix.core.components.insystem

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.buttons.BaseButton
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.DateTimeType
import com.cyvalix.core.util.formatTime
import com.cyvalix.core.util.inflate

class DateTimeComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), UiComponent, DateChangeListener, TimeChangeListener {
    /**
     * Stays null until updateTheme; while null, neither button gets colors or a click handler.
     */
    private var theme: Theme? = null
    /**
     * The last saved value: pending changes are compared with it, and both pickers open on it.
     */
    private var startDateTime: String = ""
    /**
     * INIT_DATE marks that no date is set, which makes getNewDateTime return an empty string.
     */
    private var newDate = INIT_DATE
    private var newTime = INIT_TIME
    /**
     * Only the date picker sets this, so it stays 0 until a date is picked, whatever setDateTime,
     * saveChanges or reverseLastSavedChanges do.
     */
    private var newDateMillis = 0L
    private var fragmentManager: FragmentManager? = null
    /**
     * Bounds in epoch milliseconds for the date picker, which applies each only when it is above
     * 0.
     */
    private var minDate: Long = 0L
    private var maxDate: Long = 0L
    private var isStateChangeAction: (Boolean) -> Unit = {}
    private var pickerDateType: PickerDateType = PickerDateType.START_DATE

    init {
        this.inflate(R.layout.date_time_layout, true)
    }

    /**
     * serverDateTime holds a date and a time split by a space. An empty one (no date set or picked
     * yet) puts the date back to unset and keeps the time.
     */
    fun setDateTime(serverDateTime: String) {
        val date = serverDateTime.formatTime(DateTimeType.DATE)
        val time = serverDateTime.formatTime(DateTimeType.TIME)
        startDateTime = serverDateTime
        // An empty input splits into one empty part, so the date falls back to INIT_DATE and the
        // time keeps its current value; an input without a space also keeps the time.
        serverDateTime.split(" ").let {
            newDate = it[0].ifEmpty { INIT_DATE }
            newTime = it.getOrElse(1) { newTime }
        }
        findViewById<BaseButton>(R.id.settings_date_button).setButtonText(date)
        findViewById<BaseButton>(R.id.settings_time_button).setButtonText(time)
        // The shown value is now the saved one, so the listener is told nothing is pending.
        isStateChangeAction(false)
    }

    fun setFragmentManager(fragmentManager: FragmentManager?) {
        this.fragmentManager = fragmentManager
    }

    fun reverseLastSavedChanges() {
        setDateTime(startDateTime)
    }

    fun saveChanges() {
        // With no date picked, this passes an empty string, which clears the date.
        setDateTime(getNewDateTime())
    }

    fun setIsStateChangeAction(action: (Boolean) -> Unit) {
        this.isStateChangeAction = action
    }

    fun setTitles(title: String, dateTitle: String, timeTitle: String) {
        this.findViewById<TextView>(R.id.time_date_title).text = title
        this.findViewById<BaseButton>(R.id.settings_date_button).apply {
            setTitle(dateTitle)
        }
        this.findViewById<BaseButton>(R.id.settings_time_button).apply {
            setTitle(timeTitle)
        }
    }

    private fun setupDateButton() {
        theme?.let {
            findViewById<TextView>(R.id.time_date_title).setTextColor(it.getCurrentThemeBasedOnMode().themeColors.genericTextColor)
            findViewById<BaseButton>(R.id.settings_date_button).updateTheme(it)
            with(findViewById<BaseButton>(R.id.settings_date_button).editText.layoutParams) {

            }
            findViewById<BaseButton>(R.id.settings_date_button).enableRightArrow(true)
            // Registered again on every updateColors call, replacing the previous handler.
            findViewById<BaseButton>(R.id.settings_date_button).setOnClickListener {
                if(fragmentManager != null){
                    DatePickerDialogTheme(
                        this,
                        startDateTime,
                        minDate,
                        maxDate
                    ).show(fragmentManager!!, "")
                }else{
                    // A tap before setFragmentManager throws instead of opening a picker.
                    throw IllegalArgumentException(FRAGMENT_MANAGER_MESSAGE)
                }
            }
        }
    }

    private fun setupTimeButton() {
        theme?.let {
            findViewById<TextView>(R.id.time_date_title).setTextColor(it.getCurrentThemeBasedOnMode().themeColors.genericTextColor)
            findViewById<BaseButton>(R.id.settings_time_button).updateTheme(it)
            findViewById<BaseButton>(R.id.settings_time_button).enableRightArrow(true)
            findViewById<BaseButton>(R.id.settings_time_button).setOnClickListener {
                if(fragmentManager != null){
                    TimePickerDialogTheme(
                        this,
                        startDateTime
                    ).show(fragmentManager!!, "")
                }else{
                    throw IllegalArgumentException(FRAGMENT_MANAGER_MESSAGE)
                }
            }
        }
    }

    override fun updateColors() {
        setupDateButton()
        setupTimeButton()
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    override fun updateThemeMode(themeMode: Theme.ThemeMode) {
    }

    /**
     * Comparing with startDateTime lets a pick that lands back on the saved value report false
     * again.
     */
    override fun onDateFieldChanged(date: String, millis: Long) {
        newDate = date
        newDateMillis = millis
        isStateChangeAction(getNewDateTime() != startDateTime)
        findViewById<BaseButton>(R.id.settings_date_button)
            .setButtonText(
                getNewDateTime().formatTime(DateTimeType.DATE)
            )
    }

    /**
     * The time is kept even while no date is set, but getNewDateTime stays empty until a date is
     * picked.
     */
    override fun onTimeFieldChanged(time: String) {
        newTime = time
        isStateChangeAction(getNewDateTime() != startDateTime)
        findViewById<BaseButton>(R.id.settings_time_button)
            .setButtonText(
                getNewDateTime().formatTime(DateTimeType.TIME)
            )
    }

    // Empty while no date has been picked yet
    fun getNewDateTime(): String {
        return if(newDate == INIT_DATE){
            ""
        } else {
            "$newDate $newTime"
        }
    }

    /**
     * The picked day at the clock time of the pick, as DatePickerDialogTheme builds it.
     */
    fun getNewDateInMillis() = newDateMillis

    fun setMinDate(minDate: Long) {
        this.minDate = minDate
    }

    fun setMaxDate(maxDate: Long) {
        this.maxDate = maxDate
    }

    /**
     * Sets the time to the first or last second of the day, so a date-only value still carries a
     * time. It then hides the time button and the title and widens the date button. A later
     * setDateTime whose string carries a time replaces this time.
     */
    fun setOnlyDatePickerMode(pickerDateType: PickerDateType){
        newTime = when(pickerDateType){
            PickerDateType.START_DATE -> INIT_TIME
            PickerDateType.END_DATE -> INIT_END_TIME
        }
        this.findViewById<TextView>(R.id.time_date_title).visibility = View.GONE
        this.findViewById<BaseButton>(R.id.settings_time_button).visibility = View.GONE
        this.findViewById<BaseButton>(R.id.settings_date_button).layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply{
                setMargins(0,0, 0, 0)
            }
    }

    fun hideDateAssistiveTextSpace(){
        findViewById<BaseButton>(R.id.settings_date_button).hideAssistiveTextSpace()
    }
    fun hideTimeAssistiveTextSpace(){
        findViewById<BaseButton>(R.id.settings_time_button).hideAssistiveTextSpace()
    }

    fun removeTitleDefaultMargins() {
        findViewById<TextView>(R.id.time_date_title).layoutParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    fun removeTitleAndSpace() {
        findViewById<LinearLayout>(R.id.setting_time_date_container).layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.time_date_title).visibility = View.GONE
    }

    enum class PickerDateType {
        START_DATE,
        END_DATE
    }
}

/**
 * 31,557,600,000 ms is 365.25 days of 86,400,000 ms each.
 */
const val ONE_YEAR_MILLIS: Long = 31557600000

private const val FRAGMENT_MANAGER_MESSAGE = "You need to set fragment manager first! Use setFragmentManager() method"

/**
 * Sentinel checked by getNewDateTime; setDateTime stores it for an empty date part.
 */
private const val INIT_DATE = "0000-00-00"
private const val INIT_TIME = "00:00:00"
private const val INIT_END_TIME = "23:59:59"

package com.cyvalix.core.components.insystem

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import com.cyvalix.core.util.formatServerDateTimeInMillis
import com.cyvalix.core.util.padNum
import java.util.Calendar

/**
 * Both parameters have defaults, so the fragment manager can re-create it after a rotation or a
 * process restore: the picker then comes back with its own saved time, but without the listener,
 * which can't be saved.
 */
class TimePickerDialogTheme(private val listener: TimeChangeListener? = null, private val dateTime: String = "") : DialogFragment(),
    TimePickerDialog.OnTimeSetListener {

    private var is24hour: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val c = Calendar.getInstance() //use the current time as the default values for the picker

        // If dateTime cannot be turned into millis, the picker starts at the current time.
        val timeValueMillis: Long? = dateTime.formatServerDateTimeInMillis()
        timeValueMillis?.let { c.timeInMillis = it }

        // Create a new instance of TimePickerDialog and return it
        val hour = c.get(Calendar.HOUR_OF_DAY)
        val minute = c.get(Calendar.MINUTE)
        // Follows the device's 12/24-hour setting; onTimeSet still gets the hour as 0–23.
        is24hour = DateFormat.is24HourFormat(context)

        // A theme id of 0 uses the context's default dialog theme.
        return TimePickerDialog(requireContext(), 0, this, hour, minute, is24hour)
    }

    override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
        // Seconds are always sent as 00 because the picker has no seconds field.
        listener?.onTimeFieldChanged("${hour.padNum()}:${minute.padNum()}:00")
    }
}

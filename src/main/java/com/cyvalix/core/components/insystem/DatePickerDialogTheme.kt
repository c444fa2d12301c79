package com.cyvalix.core.components.insystem

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.cyvalix.core.util.formatServerDateTimeInMillis
import com.cyvalix.core.util.padNum
import java.util.Calendar

/**
 * Every parameter has a default, so the fragment manager can re-create it after a rotation or a
 * process restore: the picker then comes back with its own saved date and bounds, but without
 * the listener, which can't be saved.
 */
class DatePickerDialogTheme(
    private val listener: DateChangeListener? = null,
    private val dateTime: String = "",
    private val minDate: Long = 0L,
    private val maxDate: Long = 0L
) : DialogFragment(), DatePickerDialog.OnDateSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        // When the string yields null, the calendar stays at the current date and the dialog opens
        // there.
        formatServerDateTimeInMillis(dateTime)?.let {
            calendar.timeInMillis = it
        }
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(requireContext(), 0, this, year, month, day)

        // A bound of 0 or less means "no limit", so only positive values are applied.
        if(minDate > 0){
            dialog.datePicker.minDate = minDate
        }
        if(maxDate > 0){
            dialog.datePicker.maxDate = maxDate
        }

        return dialog
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Only the date fields are set, so millis keep the current time of day rather than
        // midnight.
        val calendar: Calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        // The picker's month is zero-based; month 0 and day 5 give "...-01-05".
        listener?.onDateFieldChanged(
            "$year-${padNum(month+1)}-${padNum(dayOfMonth)}",
            calendar.timeInMillis
        )
    }
}

package com.cyvalix.teletekpro.ui.widget

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Dialog listing items as a single-choice list with initialPosition checked. Picking an item
 * reports its position to onItemSelected and closes the dialog.
 */
abstract class BasePickerDialogFragment : DialogFragment() {

    abstract var items: Array<String>

    abstract var initialPosition: Int

    abstract fun onItemSelected(position: Int)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(items, initialPosition) { dialog, position ->
                // The chosen item is checked the next time the dialog opens.
                initialPosition = position
                onItemSelected(position)
                dialog.dismiss()
            }
            .create()
    }
}

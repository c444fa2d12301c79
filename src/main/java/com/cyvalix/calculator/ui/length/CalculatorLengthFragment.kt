/*
 * Turns a typed cable cross-section into a number for LoopLengthViewModel and shows the results it
 * publishes. The value is committed only when the input field loses focus. The view model then
 * sends the value in force back through crossSectionInputLiveData, and formatInput renders it into
 * the field. The consumption value and the four loop lengths (Class A and B, single and double)
 * are pushed into their widgets as they arrive.
 */
package com.cyvalix.calculator.ui.length

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.calculator.R
import com.cyvalix.calculator.ui.BaseFragment
import com.cyvalix.calculator.ui.widgets.CalculatorConnectionClassView
import com.cyvalix.calculator.ui.widgets.CalculatorConsumptionView
import com.cyvalix.calculator.ui.widgets.CalculatorInputView
import com.cyvalix.calculator.utils.displayError
import com.cyvalix.calculator.viewmodel.LoopLengthViewModel

const val ADDITIONAL_INPUT_CHARS = 3

/**
 * Loop length screen: the cable cross-section (mm2) entered here gives the maximum loop lengths
 * (m) for Class A and Class B, single and double.
 */
class CalculatorLengthFragment : BaseFragment() {

    private lateinit var viewModel: LoopLengthViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory)[LoopLengthViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_calc_length, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val inputEditText = view.findViewById<CalculatorInputView>(R.id.calc_length_input_view).editText
        val classAView = view.findViewById<CalculatorConnectionClassView>(R.id.calc_length_class_a_view)
        val classBView = view.findViewById<CalculatorConnectionClassView>(R.id.calc_length_class_b_view)

        // The value is committed when the field loses focus; Done drops the focus.
        inputEditText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                v.clearFocus()
            }
            // Returning false leaves the action unconsumed, so the default Done handling still
            // runs after focus is cleared.
            false
        }
        inputEditText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Empty or non-numeric text, such as "" or "1,5", is sent as 0.0.
                viewModel.updateCrossSection((v as EditText).text.toString().toDoubleOrNull() ?: 0.0)
            }
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                requireContext().displayError(it)
            }
        }

        // The calculator re-emits the input in force, so a rejected value reverts here.
        viewModel.crossSectionInputLiveData.observe(viewLifecycleOwner) { event ->
            inputEditText.setText(formatInput(event.peekContent()), TextView.BufferType.EDITABLE)
        }

        viewModel.consumptionLiveData.observe(viewLifecycleOwner) {
            view.findViewById<CalculatorConsumptionView>(R.id.calc_length_consumption_view).setConsumption(it)
        }

        // Each class view receives its single and double values from two separate streams, so the
        // two can update independently.
        viewModel.loopLengthClassASingleLiveData.observe(viewLifecycleOwner) { classAView.setValueSingle(it) }
        viewModel.loopLengthClassADoubleLiveData.observe(viewLifecycleOwner) { classAView.setValueDouble(it) }
        viewModel.loopLengthClassBSingleLiveData.observe(viewLifecycleOwner) { classBView.setValueSingle(it) }
        viewModel.loopLengthClassBDoubleLiveData.observe(viewLifecycleOwner) { classBView.setValueDouble(it) }
    }

    companion object {
        const val TAG = "CalculatorLengthFragment"
    }
}

/**
 * 0 shows an empty field and a whole number shows without decimals, e.g. 1.5 as "1.5" and 1000.0
 * as "1000".
 */
internal fun formatInput(value: Double): String =
    if (value == 0.0) "" else value.toString().removeSuffix(".0")

/*
 * The screen takes a loop length from one input field, hands it to CrossSectionViewModel when the
 * field loses focus, and shows what the view model emits. That output is the reformatted input,
 * one-shot errors, the consumption, and four cross-section values split over two connection class
 * views. The view model is fetched in onCreate, so every observer attached in onViewCreated finds
 * it set. The input is never read directly by the observers. The loop is: user edits, focus
 * leaves, the view model updates, and the LiveData observers redraw the views, including the input
 * field itself.
 */
package com.cyvalix.calculator.ui.cross_section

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
import com.cyvalix.calculator.ui.length.formatInput
import com.cyvalix.calculator.ui.widgets.CalculatorConnectionClassView
import com.cyvalix.calculator.ui.widgets.CalculatorConsumptionView
import com.cyvalix.calculator.ui.widgets.CalculatorInputView
import com.cyvalix.calculator.utils.displayError
import com.cyvalix.calculator.viewmodel.CrossSectionViewModel

/**
 * Cross section screen: the loop length (m) entered here gives the minimum cable cross-sections
 * (mm2) for Class A and Class B, single and double.
 */
class CalculatorCrossSectionFragment : BaseFragment() {

    /**
     * Set in onCreate, which the fragment lifecycle runs before onViewCreated, so the observers
     * below never see it uninitialised.
     */
    private lateinit var viewModel: CrossSectionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate must come first: BaseFragment injects viewModelFactory there, and the
        // next line needs it.
        super.onCreate(savedInstanceState)

        // Scoped to this fragment, so the same view model, with its last values, is handed back
        // after a configuration change.
        viewModel = ViewModelProvider(this, viewModelFactory)[CrossSectionViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_calc_cross_section, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the inner EditText is kept; both listeners below are attached to it.
        val inputEditText = view.findViewById<CalculatorInputView>(R.id.calc_cross_section_input_view).editText
        val classAView = view.findViewById<CalculatorConnectionClassView>(R.id.calc_cross_section_class_a_view)
        val classBView = view.findViewById<CalculatorConnectionClassView>(R.id.calc_cross_section_class_b_view)

        // The value is committed when the field loses focus; Done drops the focus.
        inputEditText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Dropping focus fires the focus listener below, which is the only place the value
                // is committed.
                v.clearFocus()
            }
            // Returning false leaves the action unconsumed, so the editor's default handling for
            // the action still runs.
            false
        }
        inputEditText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                viewModel.updateLoopLength((v as EditText).text.toString().toDoubleOrNull() ?: 0.0)
            }
        }

        // The event is consumed once. When a recreated view reattaches and LiveData redelivers the
        // last event, contentIfNotHandled is null and no error is shown again.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                requireContext().displayError(it)
            }
        }

        // The calculator re-emits the input in force, so a rejected value reverts here.
        viewModel.loopLengthInputLiveData.observe(viewLifecycleOwner) { event ->
            inputEditText.setText(formatInput(event.peekContent()), TextView.BufferType.EDITABLE)
        }

        // The consumption view is looked up on each emission instead of being held like the class
        // views.
        viewModel.consumptionLiveData.observe(viewLifecycleOwner) {
            view.findViewById<CalculatorConsumptionView>(R.id.calc_cross_section_consumption_view).setConsumption(it)
        }

        // Each of the four streams drives one half of one view: A single, A double, B single and B
        // double.
        viewModel.crossSectionClassASingleLiveData.observe(viewLifecycleOwner) { classAView.setValueSingle(it) }
        viewModel.crossSectionClassADoubleLiveData.observe(viewLifecycleOwner) { classAView.setValueDouble(it) }
        viewModel.crossSectionClassBSingleLiveData.observe(viewLifecycleOwner) { classBView.setValueSingle(it) }
        viewModel.crossSectionClassBDoubleLiveData.observe(viewLifecycleOwner) { classBView.setValueDouble(it) }
    }

    companion object {
        const val TAG = "CalculatorCrossSectionFragment"
    }
}

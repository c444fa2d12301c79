/*
 * Lets the user pick one of three system types with radio buttons and mirrors the view model's
 * selected system back onto those buttons. onCreate obtains the HelpViewModel, and onViewCreated
 * subscribes to three event streams: errors go to displayError, overload errors go to the host
 * through updateSystemTypeErrorCallback, and system events check the matching button. The radio
 * group listener is attached in onResume and sends each of the three button ids to selectSystem.
 * The host sets the callback, and onDestroy clears it.
 */
package com.cyvalix.calculator.ui.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.calculator.R
import com.cyvalix.calculator.data.model.SystemType
import com.cyvalix.calculator.ui.BaseFragment
import com.cyvalix.calculator.utils.displayError
import com.cyvalix.calculator.viewmodel.HelpViewModel

class CalculatorHelpFragment : BaseFragment() {

    private lateinit var viewModel: HelpViewModel

    /**
     * Set by the host and invoked with the system type carried by an overload event. When it is
     * null, those events are read and then dropped.
     */
    var updateSystemTypeErrorCallback: ((SystemType) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory)[HelpViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_calc_help, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each observer reads contentIfNotHandled and does nothing when it yields null.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                displayError(requireContext(), it)
            }
        }

        viewModel.systemOverloadErrorLiveData.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                updateSystemTypeErrorCallback?.invoke(it)
            }
        }

        viewModel.systemLiveData.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let {
                // Any system type other than these three leaves the radio buttons as they are.
                when (it) {
                    SystemType.IRIS8 -> requireView().findViewById<RadioButton>(R.id.calc_help_radio_button_1).isChecked =
                        true
                    SystemType.IRIS -> requireView().findViewById<RadioButton>(R.id.calc_help_radio_button_2).isChecked =
                        true
                    SystemType.SIMPO -> requireView().findViewById<RadioButton>(R.id.calc_help_radio_button_3).isChecked =
                        true
                    else -> Unit
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // LiveData delivers its current value when the view lifecycle starts, which happens before
        // onResume. So the first button the systemLiveData observer checks is not echoed back to
        // selectSystem.
        requireView().findViewById<RadioGroup>(R.id.calc_help_radio_group)
            .setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.calc_help_radio_button_1 -> viewModel.selectSystem(SystemType.IRIS8)
                    R.id.calc_help_radio_button_2 -> viewModel.selectSystem(SystemType.IRIS)
                    R.id.calc_help_radio_button_3 -> viewModel.selectSystem(SystemType.SIMPO)
                }
            }
    }

    override fun onDestroy() {
        // Drops the host's lambda so this fragment no longer references it after destruction.
        updateSystemTypeErrorCallback = null

        super.onDestroy()
    }

    companion object {
        const val TAG = "CalculatorHelpFragment"
    }
}

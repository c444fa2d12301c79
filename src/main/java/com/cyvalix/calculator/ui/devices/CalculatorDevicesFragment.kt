/*
 * Shows a tabbed list of devices. Three radio tabs each load one category from DevicesViewModel
 * into a RecyclerView through CalculatorDevicesAdapter. The adapter's callbacks send count and
 * tone edits to the view model. The LiveData observers registered in onViewCreated push the view
 * model's results back into the adapter and the counter text. The selected tab lives in a field,
 * so setupTab can reload it when the view is rebuilt. The tab listener is attached only in
 * onResume, after the first load.
 */
package com.cyvalix.calculator.ui.devices

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.cyvalix.calculator.R
import com.cyvalix.calculator.ui.BaseFragment
import com.cyvalix.calculator.utils.displayError
import com.cyvalix.calculator.utils.getPrimaryColor
import com.cyvalix.calculator.utils.getStringForAttr
import com.cyvalix.calculator.utils.hideKeyboard
import com.cyvalix.calculator.viewmodel.DevicesViewModel

class CalculatorDevicesFragment : BaseFragment() {

    private lateinit var viewModel: DevicesViewModel
    /**
     * setupTab recognises only tabs 1, 2 and 4, so any other id here loads nothing.
     */
    private var radioGroupCheckedId: Int = R.id.calc_devices_tabs_item_1
    /**
     * -1 means the value has not arrived from the view model yet. formatDevicesCounter waits until
     * both this and devicesCount are non-negative.
     */
    private var maxDevicesCount: Int = -1
    private var devicesCount: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory comes from BaseFragment, and the view model is scoped to this fragment
        // instance rather than to its view.
        viewModel = ViewModelProvider(this, viewModelFactory).get(DevicesViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? =
            inflater.inflate(R.layout.fragment_calc_devices, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each tab gets its own selector instance, because a drawable's state and callback belong
        // to a single view.
        requireView().findViewById<RadioGroup>(R.id.calc_devices_tabs_radio_group)
                .run {
                    children.forEach {
                        it.background = createTabItemBackgroundSelector(
                                requireContext().getPrimaryColor()
                        )
                    }
                }

        requireView().findViewById<RecyclerView>(R.id.calc_devices_recycler_view)
                .run {
                    // The custom divider drawable is applied only if it resolves; otherwise the
                    // decoration keeps its default divider.
                    addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL).also {
                        ContextCompat.getDrawable(requireContext(), R.drawable.calc_devices_item_decoration)
                                ?.let { drawable ->
                                    it.setDrawable(drawable)
                                }
                    })

                    // User edits flow out through these callbacks. The view model's answers come
                    // back through the observers below, which look up the adapter again and cast
                    // it.
                    adapter = CalculatorDevicesAdapter(
                            onItemCountUpdate = { device, count ->
                                viewModel.updateDeviceCount(device, count)
                            },
                            onItemToneTypeUpdate = { toneType ->
                                viewModel.updateToneType(toneType)
                            }
                    )
                }

        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            // The event wrapper hands out its content once, so an error is not shown again when a
            // new view re-subscribes.
            it.getContentIfNotHandled()?.let { errorMessage ->
                requireContext().displayError(errorMessage)
            }
        }

        viewModel.consumptionLiveData.observe(viewLifecycleOwner) { consumption ->
            (requireView().findViewById<RecyclerView>(R.id.calc_devices_recycler_view)
                    .adapter as CalculatorDevicesAdapter)
                    .updateConsumption(consumption)
        }

        // Both count observers store their value and then reformat, so the counter first appears
        // when the second of the two arrives.
        viewModel.maxDevicesCountLiveData.observe(viewLifecycleOwner) { maxDevicesCount ->
            this.maxDevicesCount = maxDevicesCount
            formatDevicesCounter()
        }

        viewModel.devicesCountLiveData.observe(viewLifecycleOwner) { devicesCount ->
            this.devicesCount = devicesCount
            formatDevicesCounter()
        }

        viewModel.clearDevicesLiveData.observe(viewLifecycleOwner) { clearTabs ->
            if (clearTabs.getContentIfNotHandled() == true) {
                requireActivity().hideKeyboard()

                (requireView().findViewById<RecyclerView>(R.id.calc_devices_recycler_view)
                        .adapter as CalculatorDevicesAdapter)
                        .reset()
            }
        }

        // After a new list is set, the view scrolls to the top so a tab switch does not keep the
        // previous list's scroll offset.
        viewModel.devicesLiveData.observe(viewLifecycleOwner) { devices ->
            devices.getContentIfNotHandled()?.let { devicesList ->
                (requireView().findViewById<RecyclerView>(R.id.calc_devices_recycler_view)
                        .adapter as CalculatorDevicesAdapter)
                        .setDevices(devicesList)

                requireView().findViewById<RecyclerView>(R.id.calc_devices_recycler_view)
                        .scrollToPosition(0)
            }
        }

        viewModel.toneTypeLiveData.observe(viewLifecycleOwner) { toneType ->
            (requireView().findViewById<RecyclerView>(R.id.calc_devices_recycler_view)
                    .adapter as CalculatorDevicesAdapter)
                    .updateToneType(toneType)
        }

        // Null updates are ignored. Otherwise the keyboard closes before the single row is
        // refreshed.
        viewModel.updatedDeviceLiveData.observe(viewLifecycleOwner) { updatedDevice ->
            updatedDevice?.let {
                requireActivity().hideKeyboard()

                (requireView().findViewById<RecyclerView>(R.id.calc_devices_recycler_view)
                        .adapter as CalculatorDevicesAdapter)
                        .updateDevice(it)
            }
        }

        // This is the first load for the current view. No checked-change listener exists yet, so
        // checking the button in setupTab does not trigger a second load.
        setupTab()
    }

    override fun onResume() {
        super.onResume()

        // When the listener runs, setupTab marks an already-checked button as checked. That leaves
        // the button unchanged and does not call the listener again.
        requireView().findViewById<RadioGroup>(R.id.calc_devices_tabs_radio_group)
                .setOnCheckedChangeListener { _, checkedId ->
                    radioGroupCheckedId = checkedId

                    requireActivity().hideKeyboard()
                    setupTab()
                }
    }

    override fun onStop() {
        // The keyboard is hidden before leaving so it does not stay open over the next screen.
        requireActivity().hideKeyboard()
        super.onStop()
    }

    /**
     * The reset preparation is forwarded to the adapter, which holds the per-row edits.
     */
    override fun onPreReset() {
        super.onPreReset()
        (requireView().findViewById<RecyclerView>(R.id.calc_devices_recycler_view)
                .adapter as CalculatorDevicesAdapter)
                .onPreReset()
    }

    /**
     * Each branch checks its radio button, sets the sub-header from a theme attribute and asks the
     * view model for that category. The list itself arrives later through devicesLiveData.
     */
    private fun setupTab() {
        when (radioGroupCheckedId) {
            R.id.calc_devices_tabs_item_1 -> {
                logger.logD("$TAG -> setupTab", "Detectors")

                (requireView().findViewById<RadioButton>(R.id.calc_devices_tabs_item_1))
                        .isChecked = true

                (requireView().findViewById<TextView>(R.id.calc_devices_tabs_sub_header))
                        .text = requireContext().getStringForAttr(R.attr.calcDevicesTopTabsSubHeader_1_Text)

                viewModel.getDetectors()
            }

            R.id.calc_devices_tabs_item_2 -> {
                logger.logD("$TAG -> setupTab", "Modules")

                (requireView().findViewById<RadioButton>(R.id.calc_devices_tabs_item_2))
                        .isChecked = true

                (requireView().findViewById<TextView>(R.id.calc_devices_tabs_sub_header))
                        .text = requireContext().getStringForAttr(R.attr.calcDevicesTopTabsSubHeader_2_Text)

                viewModel.getModules()
            }

            R.id.calc_devices_tabs_item_4 -> {
                logger.logD("$TAG -> setupTab", "Sounders")

                (requireView().findViewById<RadioButton>(R.id.calc_devices_tabs_item_4))
                        .isChecked = true

                (requireView().findViewById<TextView>(R.id.calc_devices_tabs_sub_header))
                        .text = requireContext().getStringForAttr(R.attr.calcDevicesTopTabsSubHeader_4_Text)

                viewModel.getSounders()
            }
        }
    }

    /**
     * The checked state uses the primary colour at alpha 51 of 255, about 20 percent opacity.
     */
    private fun createTabItemBackgroundSelector(color: Int): StateListDrawable =
            StateListDrawable().apply {
                addState(
                        intArrayOf(android.R.attr.state_checked),
                        ColorDrawable(
                                ColorUtils.setAlphaComponent(color, 51)
                        )
                )

                // An empty state set matches every state. StateListDrawable picks the first
                // matching entry, so this fallback must be added after the checked state.
                addState(
                        intArrayOf(),
                        ColorDrawable(
                                ContextCompat.getColor(
                                        requireContext(),
                                        R.color.calc_tab_devices_top_tab_item_background_inactive
                                )
                        )
                )
            }

    private fun formatDevicesCounter() {
        // The counter stays untouched until both the count and the maximum have been received.
        if (devicesCount < 0 || maxDevicesCount < 0) {
            return
        }

        requireView().findViewById<TextView>(R.id.calc_devices_tabs_counter)
                .text = getString(
                R.string.calc_devices_counter,
                devicesCount,
                maxDevicesCount
        )

        // The warning colour appears only when the count equals the maximum exactly, for example 8
        // of 8. Any other value, such as 7 of 8, uses the primary colour.
        if (devicesCount == maxDevicesCount) {
            requireView().findViewById<TextView>(R.id.calc_devices_tabs_counter)
                    .setTextColor(
                            ContextCompat.getColor(
                                    requireContext(),
                                    R.color.calc_tab_devices_top_tabs_counter_text_color_warning
                            )
                    )
        } else {
            requireView().findViewById<TextView>(R.id.calc_devices_tabs_counter)
                    .setTextColor(requireContext().getPrimaryColor())
        }
    }

    companion object {
        /**
         * TAG is used as the prefix for the debug log messages in setupTab.
         */
        const val TAG = "CalculatorDevicesFragment"
    }
}

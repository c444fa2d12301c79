package com.cyvalix.calculator.ui.devices

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cyvalix.calculator.R
import com.cyvalix.calculator.data.model.Device
import com.cyvalix.calculator.data.model.DeviceModel

/**
 * View-type ids for header and footer rows. The row's position, not the device, decides which one
 * it gets (see getItemViewType).
 */
const val HEADER_CONSUMPTION_VIEW_TYPE = 1
const val HEADER_SOUNDERS_VIEW_TYPE = 2
const val FOOTER_TONE_TYPE_VIEW_TYPE = 3
const val FOOTER_VIEW_TYPE = 4

class CalculatorDevicesAdapter(
        private val onItemCountUpdate: (deviceModel: DeviceModel, count: Int) -> Unit,
        private val onItemToneTypeUpdate: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Devices in display order. Adapter position p maps to items[p - 1] because position 0 is the
     * consumption header.
     */
    private val items = mutableListOf<Device>()

    /**
     * Initial values, restored by onPreReset. They reach holders only when those holders are
     * created or bound.
     */
    private var myToneType = -1
    private var consumption = 0.0
    private var layoutInflater: LayoutInflater? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            when (viewType) {
                ITEM_VIEW_TYPE ->
                    CalculatorDevicesViewHolder(
                            getLayoutInflater(parent.context)
                                    .inflate(
                                            R.layout.item_recycler_view_calc_devices_item,
                                            parent,
                                            false
                                    ),
                            onItemCountUpdate
                    )

                HEADER_CONSUMPTION_VIEW_TYPE ->
                    CalculatorDevicesHeaderViewHolder(
                            getLayoutInflater(parent.context)
                                    .inflate(
                                            R.layout.item_recycler_view_calc_devices_header,
                                            parent,
                                            false
                                    ),
                            consumption
                    )

                HEADER_SOUNDERS_VIEW_TYPE ->
                    CalculatorDevicesToneTypeViewHolder(
                            getLayoutInflater(parent.context)
                                    .inflate(
                                            R.layout.item_recycler_view_calc_devices_header,
                                            parent,
                                            false
                                    ),
                            myToneType,
                            onItemToneTypeUpdate
                    )

                FOOTER_TONE_TYPE_VIEW_TYPE ->
                    CalculatorDevicesTonesViewHolder(
                            getLayoutInflater(parent.context)
                                    .inflate(
                                            R.layout.item_recycler_view_calc_devices_footer_tones,
                                            parent,
                                            false
                                    )
                    )

                FOOTER_VIEW_TYPE ->
                    CalculatorDevicesFooterViewHolder(
                            getLayoutInflater(parent.context)
                                    .inflate(
                                            R.layout.item_recycler_view_calc_devices_footer_default,
                                            parent,
                                            false
                                    )
                    )

                else -> throw IllegalStateException(
                        "Unknown view type $viewType"
                )
            }

    /**
     * An empty list shows nothing, not even the header. Otherwise one header and one footer
     * surround the devices, so 3 devices give 5 rows.
     */
    override fun getItemCount(): Int {
        val myItemCount = items.count()

        return if (myItemCount == 0)
            0
        else
            myItemCount + 2
    }

    override fun getItemViewType(position: Int) =
            when (position) {
                0 -> HEADER_CONSUMPTION_VIEW_TYPE
                // Branch order matters. With one device itemCount is 3, so position 1 equals
                // itemCount - 2 and takes that branch, not the generic device one.
                itemCount - 1 -> FOOTER_VIEW_TYPE
                itemCount - 2 -> {
                    // itemCount - 3 is items.size - 1, so this row belongs to the last device. It
                    // becomes a tones footer only when that device is a sounder whose tones count
                    // is not 1.
                    val lastItem = items[itemCount - 3]

                    if ((lastItem is Device.Sounder) && (lastItem.deviceModel.tonesCount != 1))
                        FOOTER_TONE_TYPE_VIEW_TYPE
                    else
                        FOOTER_VIEW_TYPE
                }
                else -> {
                    val currentItem = items[position - 1]

                    // A multi-tone sounder row uses the tone-type view and is bound with
                    // myToneType rather than with the device.
                    if ((currentItem is Device.Sounder) && (currentItem.deviceModel.tonesCount != 1))
                        HEADER_SOUNDERS_VIEW_TYPE
                    else
                        ITEM_VIEW_TYPE
                }
            }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CalculatorDevicesHeaderViewHolder -> holder.bind()
            is CalculatorDevicesToneTypeViewHolder -> holder.bind(myToneType)
            is CalculatorDevicesViewHolder -> holder.bind(items[position - 1])
            is CalculatorDevicesFooterViewHolder -> holder.bind()
            is CalculatorDevicesTonesViewHolder -> holder.bind()
        }
    }

    /**
     * The inflater comes from the first parent's context and is reused for every later view type.
     */
    private fun getLayoutInflater(context: Context): LayoutInflater {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context)
        }

        return layoutInflater as LayoutInflater
    }

    fun updateToneType(toneType: Int) {
        this.myToneType = toneType

        if (items.any { it is Device.Sounder }) {
            // Only position 1, the first device row, is refreshed. Nothing is notified when the
            // list holds no sounder.
            notifyItemChanged(1)
        }
    }

    fun updateConsumption(consumption: Double) {
        this.consumption = consumption
        // Position 0 is always the consumption header.
        notifyItemChanged(0)
    }

    fun updateDevice(device: Device) {
        // The device must already be present, matched by getInternalId. If it isn't, indexOfFirst
        // returns -1 and the assignment below throws IndexOutOfBoundsException.
        val devicePosition = items.indexOfFirst {
            it.getInternalId() == device.getInternalId()
        }

        items[devicePosition] = device
        // FIXME: potentially can be replaced with notifyItemChanged(devicePosition + 1)
        notifyDataSetChanged()
    }

    fun setDevices(devices: List<Device>) {
        items.clear()
        items.addAll(devices)
        notifyDataSetChanged()
    }

    fun updateDevices(devices: List<Device>) {
        // Read before adding. With n devices this is n, the old position of the last device row.
        // With an empty list itemCount is 0, so this is -2 and the else branch runs.
        val sourcePosition = itemCount - 2
        items.addAll(devices)

        // Re-create footer item because the footer type on some position could be changed
        // from 'multi-tone' to 'simple'
        if (sourcePosition > 0) {
            notifyItemRemoved(itemCount - 1)
            notifyItemRangeInserted(sourcePosition, devices.count() + 2)
        } else {
            notifyItemRangeInserted(1, devices.count() + 2)
        }
    }

    fun reset() {
        // Captured before clear, since itemCount drops to 0 once items is empty.
        val oldItemCount = itemCount
        items.clear()

        notifyItemRangeRemoved(0, oldItemCount)
    }

    fun onPreReset() {
        // Nothing is notified here. The values take effect when rows are next created or bound,
        // for example after reset.
        myToneType = -1
        consumption = 0.0
    }
}

/*
 * Shows a list of devices with editable counts in a RecyclerView, framed by a consumption header
 * row, an optional sounders header row and an optional tone-type or labels footer row. setDevices
 * copies the list and, from the first device's type, decides which extra rows exist; getItemCount,
 * getItemViewType, getDevice and getDevicePosition all derive positions from those flags. Edits
 * flow back when a field loses focus: device counts go out through onItemCountUpdate, and the tone
 * type that ToneTypeTextWatcher records as the user types goes out through onItemToneTypeUpdate.
 * currentEditText and isGoingToReset are shared between the listeners and the update methods, and
 * a reset must be bracketed by onPreReset and then reset.
 */
package com.cyvalix.calculator.ui.devices

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TextView.BufferType.EDITABLE
import androidx.recyclerview.widget.RecyclerView
import com.cyvalix.calculator.R
import com.cyvalix.calculator.data.model.Device
import com.cyvalix.calculator.data.model.DeviceModel
import com.cyvalix.calculator.data.model.DeviceType
import com.cyvalix.calculator.data.model.SounderItem
import com.cyvalix.calculator.utils.getDeviceSubTitle
import com.cyvalix.calculator.utils.getDeviceTitle
import com.cyvalix.calculator.utils.hideKeyboard
import java.text.DecimalFormat

class CalculatorDevicesAdapter(
    private val onItemCountUpdate: (DeviceModel, Int) -> Unit,
    private val onItemToneTypeUpdate: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Formats the header value with one decimal and grouping, e.g. 1234.56 becomes "1,234.6" in an
     * English locale, and 0.0 becomes "0.0".
     */
    private val consumptionDecimalFormat = DecimalFormat("#,##0.0")

    private var consumption = 0.0
    /**
     * Mirrors the tone-type footer; it is written both by updateToneType and by
     * ToneTypeTextWatcher while the user types.
     */
    private var toneType = 0

    private val devices = mutableListOf<Device>()

    /**
     * These three flags are derived only in setDevices and decide which extra rows getItemCount
     * and getItemViewType add.
     */
    private var hasHeaderSounders = false
    private var hasFooterToneType = false
    private var hasFooterLabels = false

    /**
     * Set by onPreReset and cleared by reset, so focus loss during a reset doesn't push field
     * values back through onItemCountUpdate.
     */
    private var isGoingToReset = false

    /**
     * The field whose value last changed; onPreDataChange hides the keyboard and clears this
     * field's focus before rows are rebound.
     */
    private var currentEditText: EditText? = null

    /**
     * Clearing focus on Done makes the focus listeners commit the typed value; returning false
     * still lets the default Done handling run.
     */
    private val editorActionListener = TextView.OnEditorActionListener { view, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            view.clearFocus()
        }
        false
    }

    /**
     * On focus loss it normalises the text, e.g. "007" becomes "7" and "0" becomes blank, then
     * reports the toneType field that the text watcher already holds. Text that does not parse as
     * an Int throws inside the try, so no callback is made.
     */
    private val toneTypeFocusListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                return
            }
            try {
                v as EditText
                val enteredToneType = if (v.text?.isNotBlank() == true)
                    v.text.toString().toInt() else 0
                if (enteredToneType > 0) {
                    v.setText(
                        v.text.toString().toInt().toString(),
                        EDITABLE
                    )
                } else {
                    v.text.clear()
                }
                onItemToneTypeUpdate.invoke(toneType)
            } catch (t: Throwable) {
            }
        }
    }

    /**
     * The list must be copied before the flags are computed, because devicesType reads the first
     * element of the copy. Example: three SOUNDER_HIGH devices give 1 + 1 + 3 + 1 = 6 rows, and
     * three DETECTOR devices give 1 + 3 + 1 = 5 rows.
     */
    fun setDevices(devices: List<Device>) {
        this.devices.clear()
        this.devices.addAll(devices)

        hasHeaderSounders = devices.isNotEmpty() && devicesType == DeviceType.SOUNDER_HIGH
        hasFooterToneType = devices.isNotEmpty() && devicesType == DeviceType.SOUNDER_HIGH
        hasFooterLabels = devices.isNotEmpty() &&
                (devicesType == DeviceType.DETECTOR || devicesType == DeviceType.MODULE)

        notifyDataSetChanged()
    }

    /**
     * ToneTypeTextWatcher already writes toneType while the user types, so an update that echoes
     * the typed value back returns here and does not rebind the field being edited.
     */
    fun updateToneType(toneType: Int) {
        if (this.toneType == toneType) {
            return
        }
        this.toneType = toneType

        onPreDataChange()

        // For SOUNDER_HIGH lists the last row is the tone-type footer, because those lists have no
        // labels footer.
        notifyItemChanged(itemCount - 1)
    }

    fun updateConsumption(consumption: Double) {
        this.consumption = consumption

        // Row 0 is always the consumption header whenever the list is non-empty.
        notifyItemChanged(0)
    }

    fun updateDevice(device: Device) {
        onPreDataChange()

        notifyItemChanged(getDevicePosition(device))
    }

    /**
     * This call must follow onPreReset, which set the flag that silences the device focus
     * listener.
     */
    fun reset() {
        notifyDataSetChanged()

        isGoingToReset = false
    }

    /**
     * Example: with three SOUNDER_HIGH devices, itemCount is 6, so row 0 is consumption, row 1 is
     * sounders, rows 2 to 4 are devices and row 5 is tone type. With three DETECTOR devices,
     * itemCount is 5, so row 0 is the header, rows 1 to 3 are devices and row 4 is labels. Device
     * rows get the default type 0, which differs from the four constants.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return VIEW_TYPE_HEADER_CONSUMPTION
        } else if (hasHeaderSounders && position == 1) {
            return VIEW_TYPE_HEADER_SOUNDERS
        } else if (hasFooterToneType && (hasFooterLabels && position == itemCount - 2 ||
                    !hasFooterLabels && position == itemCount - 1)
        ) {
            return VIEW_TYPE_FOOTER_TONE_TYPE
        } else if (hasFooterLabels && position == itemCount - 1) {
            return VIEW_TYPE_FOOTER_LABELS
        }
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        // An empty list shows nothing at all, not even the consumption header.
        return if (devices.isEmpty()) {
            0
        } else {
            1 + (if (hasHeaderSounders) 1 else 0) +
                    (if (hasFooterLabels) 1 else 0) +
                    (if (hasFooterToneType) 1 else 0) +
                    devices.size
        }
    }

    /**
     * The tone-type footer reuses the device row layout. Each device row gets its own focus and
     * touch listener instances because those listeners keep per-row fields. The editor action
     * listener and the tone-type focus listener are shared by all rows.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER_CONSUMPTION -> {
                return HeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_calc_consumption, parent, false)
                )
            }
            VIEW_TYPE_HEADER_SOUNDERS -> {
                return HeaderSoundersViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_calc_devices_header_sounders, parent, false)
                )
            }
            VIEW_TYPE_FOOTER_TONE_TYPE -> {
                FooterToneTypeViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_calc_device, parent, false),
                    ToneTypeTextWatcher(),
                    editorActionListener,
                    toneTypeFocusListener
                )
            }
            VIEW_TYPE_FOOTER_LABELS -> {
                FooterViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_calc_devices_footer, parent, false)
                )
            }
            else -> {
                ItemViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_calc_device, parent, false),
                    editorActionListener,
                    DeviceFocusChangeListener(),
                    DeviceTouchListener()
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            // HeaderSoundersViewHolder has nothing to bind, so it matches no branch here.
            holder.consumption.text = holder.consumption.context.getString(
                R.string.calc_consumption_value, consumptionDecimalFormat.format(consumption)
            )
        } else if (holder is FooterToneTypeViewHolder) {
            when (devicesType) {
                DeviceType.SOUNDER_HIGH -> {
                    holder.textWatcher.editText = holder.input
                    holder.rootView.visibility = View.VISIBLE

                    holder.titleContainer.gravity = Gravity.END
                    holder.titleTextView.text = holder.titleTextView.context.getString(R.string.calc_sounder_tone_type)
                    // setText fires the row's ToneTypeTextWatcher, but the parsed value equals
                    // toneType, so nothing changes.
                    holder.input.setText(
                        toneType.toString(),
                        EDITABLE
                    )
                }
                else -> {
                    holder.rootView.visibility = View.GONE
                }
            }
        } else if (holder is FooterViewHolder) {
            when (devicesType) {
                DeviceType.DETECTOR -> {
                    holder.rootView.visibility = View.VISIBLE

                    holder.detectorsFooter.visibility = View.VISIBLE
                    holder.accessoriesFooter.visibility = View.GONE
                }
                DeviceType.MODULE -> {
                    holder.rootView.visibility = View.VISIBLE

                    holder.detectorsFooter.visibility = View.GONE
                    holder.accessoriesFooter.visibility = View.VISIBLE
                }
                DeviceType.SOUNDER_HIGH -> {
                    holder.rootView.visibility = View.GONE
                }
                DeviceType.SOUNDER_LOW -> {
                    holder.rootView.visibility = View.GONE
                }
            }
        } else if (holder is ItemViewHolder) {
            // Holders are recycled, so the row's listeners are pointed at this position's device
            // and fields on every bind.
            val device = getDevice(position)

            holder.focusChangeListener.item = device
            holder.focusChangeListener.editText1 = holder.input1
            holder.focusChangeListener.editText2 = holder.input2

            holder.touchListener.editText1 = holder.input1
            holder.touchListener.editText2 = holder.input2

            holder.titleTextView.text = device.deviceModel.getDeviceTitle(
                holder.titleTextView.context
            )
            val subtitle =
                device.deviceModel.getDeviceSubTitle(holder.titleTextView.context)
            if (subtitle.isEmpty()) {
                holder.subTitleTextView.visibility = View.GONE
            } else {
                holder.subTitleTextView.visibility = View.VISIBLE
                holder.subTitleTextView.text = subtitle
            }

            // A count of 0 is shown as a blank field.
            if (device.count > 0) {
                holder.input1.setText(device.count.toString(), EDITABLE)
            } else {
                holder.input1.text.clear()
            }

            // The second field holds countLow only for a SounderItem, and it is visible only on
            // SOUNDER_HIGH rows.
            if (device is SounderItem && device.countLow > 0) {
                holder.input2.setText(device.countLow.toString(), EDITABLE)
            } else {
                holder.input2.text.clear()
            }

            if (device.deviceModel.type == DeviceType.SOUNDER_HIGH) {
                holder.input2.visibility = View.VISIBLE
            } else {
                holder.input2.visibility = View.GONE
            }
        }
    }

    /**
     * Call this before changing the data, then call reset afterwards. Setting the flag first means
     * that the focus loss triggered by onPreDataChange commits nothing.
     */
    fun onPreReset() {
        isGoingToReset = true

        onPreDataChange()
    }

    /**
     * clearFocus fires the focus listeners, so pending text is committed before rows rebind,
     * except during a reset. The keyboard is hidden only when the field's context is an Activity.
     */
    private fun onPreDataChange() {
        currentEditText?.let {
            val context = it.context
            if (context is Activity) {
                context.hideKeyboard()
            }
            it.clearFocus()
        }
    }

    /**
     * The whole list is treated as having the first device's type. An empty list falls back to
     * DETECTOR.
     */
    private val devicesType: DeviceType
        get() {
            return if (devices.isEmpty()) {
                DeviceType.DETECTOR
            } else {
                devices[0].deviceModel.type
            }
        }

    /**
     * Skips the header rows, e.g. with a sounders header, position 2 maps to index 0, otherwise
     * position 1 maps to index 0.
     */
    private fun getDevice(position: Int): Device {
        val index =
            if (hasHeaderSounders) position - 2
            else position - 1
        return devices[index]
    }

    /**
     * Inverse of getDevice: index 0 maps to position 2 with a sounders header and to position 1
     * without one.
     */
    private fun getDevicePosition(device: Device): Int {
        return if (hasHeaderSounders) devices.indexOf(device) + 2
        else devices.indexOf(device) + 1
    }

    /**
     * Records every edit into toneType, treating blank as 0, and marks its field as
     * currentEditText so a following onPreDataChange clears that field's focus. Text that does not
     * parse leaves toneType unchanged.
     */
    inner class ToneTypeTextWatcher : TextWatcher {

        var editText: EditText? = null

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            try {
                val enteredToneType = if (s?.isNotBlank() == true) s.toString().toInt() else 0
                if (toneType != enteredToneType) {
                    toneType = enteredToneType
                    currentEditText = editText
                }
            } catch (t: Throwable) {
            }
        }
    }

    /**
     * Its listeners are attached once at creation. onBindViewHolder then tells the text watcher
     * which field it serves.
     */
    class FooterToneTypeViewHolder(
        val rootView: View,
        val textWatcher: ToneTypeTextWatcher,
        editorActionListener: TextView.OnEditorActionListener,
        focusListener: View.OnFocusChangeListener
    ) : RecyclerView.ViewHolder(rootView) {

        val titleContainer: LinearLayout = rootView.findViewById(R.id.calc_item_device_title_container)
        val titleTextView: TextView = rootView.findViewById(R.id.calc_item_device_title)
        val input: EditText = rootView.findViewById(R.id.calc_item_device_input_1)

        init {
            input.addTextChangedListener(textWatcher)
            input.onFocusChangeListener = focusListener
            input.setOnEditorActionListener(editorActionListener)
        }
    }

    class FooterViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

        val detectorsFooter: View = rootView.findViewById(R.id.calc_devices_footer_detectors)
        val accessoriesFooter: View = rootView.findViewById(R.id.calc_devices_footer_accessories)
    }

    class HeaderViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

        val consumption: TextView = rootView.findViewById(R.id.calc_consumption_value_text_view)
    }

    class HeaderSoundersViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

    }

    /**
     * Commits one device row's count when one of its fields loses focus. Example: with a stored
     * count of 5, "12" is reported as 12 for deviceModel, or for deviceModelLow when typed in the
     * second field. "05" equals the stored 5 but its text differs, so the row is only rebound.
     */
    inner class DeviceFocusChangeListener : View.OnFocusChangeListener {

        var item: Device? = null
        var editText1: EditText? = null
        var editText2: EditText? = null

        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            if (isGoingToReset) {
                return
            }
            // One listener serves both fields of a row, so other views and focus gains are
            // ignored.
            if ((view != editText1 && view != editText2) || hasFocus) {
                return
            }
            try {
                val item = item ?: return

                view as EditText

                // A blank field counts as 0, the same as a stored 0.
                val count = if (view.text?.isNotBlank() == true) view.text.toString().toInt() else 0

                // The stored value is compared against the field that lost focus: count for the
                // first field, and countLow for the second.
                val original = if (view == editText1) item.count
                else if (item is SounderItem) item.countLow
                else 0

                if (original == count) {
                    // The value is unchanged but the text isn't in canonical form, e.g. "05", or
                    // "0" for a stored 0, which shows blank. Rebinding restores the canonical text
                    // without a callback.
                    if ((if (count > 0) count.toString() else "") != view.text.toString()) {
                        updateDevice(item)
                    }

                } else {
                    if (count == 0) {
                        view.text.clear()
                    } else {
                        view.setText(count.toString(), EDITABLE)
                    }

                    if (view == editText1) {
                        onItemCountUpdate.invoke(item.deviceModel, count)
                    } else {
                        onItemCountUpdate.invoke((item as SounderItem).deviceModelLow, count)
                    }
                }
                // This field is recorded as currentEditText whichever branch ran above.
                currentEditText = view

            } catch (t: Throwable) {
                // A count too large for an Int: the row shows its stored count again.
                item?.let { updateDevice(it) }
            }
        }
    }

    /**
     * Lets the field handle the touch itself, then moves the cursor after the existing digits.
     * Returning true consumes the event so that the cursor placement stays.
     */
    inner class DeviceTouchListener : View.OnTouchListener {

        var editText1: EditText? = null
        var editText2: EditText? = null

        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            if (view != null && (view == editText1 || view == editText2)) {
                try {
                    view as EditText
                    view.onTouchEvent(event)
                    view.setSelection(view.text.toString().length)
                    return true
                } catch (t: Throwable) {
                }
            }
            return false
        }
    }

    /**
     * Both inputs share the same listeners, which tell them apart by comparing the view with
     * editText1 and editText2.
     */
    inner class ItemViewHolder(
        rootView: View,
        editorActionListener: TextView.OnEditorActionListener,
        val focusChangeListener: DeviceFocusChangeListener,
        val touchListener: DeviceTouchListener
    ) : RecyclerView.ViewHolder(rootView) {

        val titleTextView: TextView = rootView.findViewById(R.id.calc_item_device_title)
        val subTitleTextView: TextView = rootView.findViewById(R.id.calc_item_device_subtitle)
        val input1: EditText = rootView.findViewById(R.id.calc_item_device_input_1)
        val input2: EditText = rootView.findViewById(R.id.calc_item_device_input_2)

        init {
            input1.setOnEditorActionListener(editorActionListener)
            input2.setOnEditorActionListener(editorActionListener)

            input1.onFocusChangeListener = focusChangeListener
            input2.onFocusChangeListener = focusChangeListener

            input1.setOnTouchListener(touchListener)
            input2.setOnTouchListener(touchListener)
        }
    }

    /**
     * Device rows use the default view type 0, so these constants start at 1.
     */
    companion object {

        private const val VIEW_TYPE_HEADER_CONSUMPTION = 1
        private const val VIEW_TYPE_HEADER_SOUNDERS = 2
        private const val VIEW_TYPE_FOOTER_TONE_TYPE = 3
        private const val VIEW_TYPE_FOOTER_LABELS = 4
    }
}

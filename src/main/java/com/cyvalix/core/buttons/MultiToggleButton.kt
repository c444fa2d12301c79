/*
 * Adapts a card-style button to a toggle-group button, hiding its icon and keeping the checked
 * flag as its SELECTED or UNSELECTED state. A click flips the check through setChecked, which
 * updates the state and then calls the action from setIsStateChangeAction; setCheckState changes
 * the state without that callback.
 */
package com.cyvalix.core.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.nex3z.togglebuttongroup.button.OnCheckedChangeListener
import com.nex3z.togglebuttongroup.button.ToggleButton

class MultiToggleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CardViewButton(context, attrs, defStyleAttr), ToggleButton {

    private var isStateChangeAction: (isChecked: Boolean) -> Unit = { }

    init {
        icon.visibility = View.GONE

        setOnClickAction { isChecked = !isChecked }
    }

    override fun isChecked(): Boolean {
        return state == State.SELECTED
    }

    override fun setChecked(checked: Boolean) {
        this.setCheckState(checked)
        this.isStateChangeAction(checked)
    }

    fun setCheckState(isChecked: Boolean) {
        this.setState(if (isChecked) State.SELECTED else State.UNSELECTED, true)
    }

    /**
     * The group listener is not kept, so only the stored action reports changes.
     */
    override fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
    }

    override fun toggle() {
    }

    fun setIsStateChangeAction(action: (isChecked: Boolean) -> Unit) {
        this.isStateChangeAction = action
    }
}

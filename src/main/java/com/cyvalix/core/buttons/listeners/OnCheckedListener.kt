/*
 * Callback reporting a checkbox change as an id and checked state.
 */
package com.cyvalix.core.buttons.listeners

interface OnCheckedListener {
    fun onCheckboxChecked(id: Int, isChecked: Boolean)
}

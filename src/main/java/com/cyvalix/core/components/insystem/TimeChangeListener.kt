/*
 * Callback that receives a chosen time of day as one string.
 */
package com.cyvalix.core.components.insystem

interface TimeChangeListener {
    fun onTimeFieldChanged(time: String)
}

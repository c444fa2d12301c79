/*
 * Callback that hands a picked date, as text and milliseconds, back.
 */
package com.cyvalix.core.components.insystem

interface DateChangeListener {
    fun onDateFieldChanged(date: String, millis: Long)
}

/*
 * Wraps the disarm click lambda as a function object; invoking it calls disarmOnClick once.
 */
package com.cyvalix.core.widget

internal class SetInSystemMode1(val disarmOnClick: () -> Unit) : () -> Unit {

    override fun invoke() {
        disarmOnClick()
    }
}

/*
 * Wraps the arm click lambda as a function object; invoking it calls armOnClick once.
 */
package com.cyvalix.core.widget

internal class SetInSystemMode2(val armOnClick: () -> Unit) : () -> Unit {

    override fun invoke() {
        armOnClick()
    }
}

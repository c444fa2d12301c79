/*
 * Wraps the partial click lambda as a function object; invoking it calls partialOnClick once.
 */
package com.cyvalix.core.widget

internal class SetInSystemMode3(val partialOnClick: () -> Unit) : () -> Unit {

    override fun invoke() {
        partialOnClick()
    }
}

/*
 * A single shared function object that does nothing when invoked.
 */
package com.cyvalix.core.widget

internal object SetInSystemLoadingStatus2 : () -> Unit {

    override fun invoke() = Unit
}

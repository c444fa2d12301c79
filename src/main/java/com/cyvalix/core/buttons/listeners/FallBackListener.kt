/*
 * Single-method callback interface; implementers receive notifyFallBackRootButtons with no
 * arguments.
 */
package com.cyvalix.core.buttons.listeners

interface FallBackListener {
    fun notifyFallBackRootButtons()
}

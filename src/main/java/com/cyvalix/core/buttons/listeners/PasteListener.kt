/*
 * Callback with one argument-free method, onPaste, for implementers to handle.
 */
package com.cyvalix.core.buttons.listeners

interface PasteListener {
    fun onPaste()
}

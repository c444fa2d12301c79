/*
 * Callback that receives a single boolean flag through hasErroredValidations.
 */
package com.cyvalix.core.buttons.listeners

interface OnButtonErrorListener {
    fun hasErroredValidations(hasErroredValidations: Boolean)
}

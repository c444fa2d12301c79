package com.cyvalix.calculator.ui

/**
 * Marks a component that can be reset by its parent.
 *
 * It also provides a possibility to run a pre reset routine via [onPreReset].
 */
interface Resettable {
    /**
     * Method to be executed as pre reset routine if parent wants to reset its [Resettable] children.
     */
    fun onPreReset() {}
}

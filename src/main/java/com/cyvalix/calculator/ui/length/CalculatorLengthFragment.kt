package com.cyvalix.calculator.ui.length

/**
 * Compile-time constant, so its value is inlined at each use.
 */
const val ADDITIONAL_INPUT_CHARS = 3

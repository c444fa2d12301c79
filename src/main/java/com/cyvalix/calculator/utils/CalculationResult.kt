/*
 * Outcome codes for a calculation; displayError matches error strings against these constant
 * names.
 */
package com.cyvalix.calculator.utils

enum class CalculationResult {
    NORMAL,
    ERROR_INCORRECT_TONE_TYPE,
    ERROR_INCORRECT_DEVICE_COUNT,
    ERROR_NO_DEVICES,
    ERROR_OVERLOAD,
    ERROR_HIGH_RESISTANCE,
    ERROR_INCORRECT_REMOTE_INDICATORS
}

/*
 * Three command types, each carrying a fixed numeric value.
 */
package com.cyvalix.calculator.utils

enum class CommandType(val value: Double) {
    ZERO(16.5),
    ONE(17.5),
    TWO(18.9)
}

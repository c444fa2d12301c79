/*
 * Maps each SystemType to its maximum allowed current: IRIS8 650, and IRIS and SIMPO 550.
 */
@file:JvmName("SystemTypeKt")

package com.cyvalix.calculator.data.model

fun SystemType.maxAllowedCurrent(): Int = when (this) {
    SystemType.IRIS8 -> 650
    SystemType.IRIS -> 550
    SystemType.SIMPO -> 550
}

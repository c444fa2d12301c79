/*
 * Selectable system families, each given a current limit by maxAllowedCurrent.
 */
package com.cyvalix.calculator.data.model

enum class SystemType {

    IRIS8,
    IRIS,
    SIMPO

}

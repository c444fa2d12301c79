/*
 * Categories tagging DeviceModel constants, with sounders split into high and low.
 */
package com.cyvalix.calculator.data.model

enum class DeviceType {

    DETECTOR,
    MODULE,
    SOUNDER_HIGH,
    SOUNDER_LOW

}

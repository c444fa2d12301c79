/*
 * Entry for one model, whose count starts at zero unless given.
 */
package com.cyvalix.calculator.data.model

data class DeviceItem(
    override val deviceModel: DeviceModel,
    override var count: Int = 0,
) : Device

/*
 * One entry counts both a high and a low sounder model; each count defaults to zero.
 */
package com.cyvalix.calculator.data.model

data class SounderItem(
    override val deviceModel: DeviceModel,
    override var count: Int = 0,
    val deviceModelLow: DeviceModel,
    var countLow: Int = 0,
) : Device

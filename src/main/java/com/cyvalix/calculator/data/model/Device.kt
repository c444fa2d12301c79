/*
 * Common shape for counted entries: a fixed model and a mutable count.
 */
package com.cyvalix.calculator.data.model

interface Device {
    val deviceModel: DeviceModel
    var count: Int
}

package com.cyvalix.calculator.data

import com.cyvalix.calculator.data.model.DeviceModel
import com.cyvalix.calculator.data.model.SystemType
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Observable members may emit many times, while Single members emit one value per subscription, so
 * later device changes need a new subscription.
 */
interface Calculator {

    val systemType: Observable<SystemType>
    val devices: Single<Map<DeviceModel, Int>>
    val devicesCount: Observable<Int>
    val maxDevicesCount: Single<Int>
    val consumption: Observable<Double>

    val crossSectionInput: Observable<Double>
    val loopLengthInput: Observable<Double>
    val toneType: Observable<Int>

    val loopLengthClassASingle: Observable<Double>
    val loopLengthClassADouble: Observable<Double>

    val loopLengthClassBSingle: Observable<Double>
    val loopLengthClassBDouble: Observable<Double>

    val crossSectionClassASingle: Observable<Double>
    val crossSectionClassADouble: Observable<Double>

    val crossSectionClassBSingle: Observable<Double>
    val crossSectionClassBDouble: Observable<Double>

    val reset: Observable<Boolean>

    fun updateSystemType(systemType: SystemType): Completable
    fun updateDeviceCount(deviceModel: DeviceModel, count: Int): Single<Int>
    fun updateCrossSectionInput(crossSection: Double): Completable
    fun updateLoopLengthInput(loopLength: Double): Completable
    fun updateToneType(newToneType: Int): Completable

    /**
     * systemType defaults to null, so callers can reset without passing a system type.
     */
    fun reset(systemType: SystemType? = null): Completable
}

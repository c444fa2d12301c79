/*
 * Declares the reactive contract the calculator's data layer exposes. Getters returning Observable
 * can emit new values over time, while those returning Single deliver one value. Updates return
 * Completable, except updateDeviceCount, which returns a Single carrying an Int.
 */
package com.cyvalix.calculator.data

import com.cyvalix.calculator.data.model.DeviceModel
import com.cyvalix.calculator.data.model.SystemType
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

interface Calculator {

    fun getSystemType(): Observable<SystemType>
    /**
     * Each DeviceModel maps to its Int count, delivered once rather than as a stream.
     */
    fun getDevices(): Single<Map<DeviceModel, Int>>
    fun getDevicesCount(): Observable<Int>
    fun getMaxDevicesCount(): Single<Int>
    fun getConsumption(): Observable<Double>

    fun getCrossSectionInput(): Observable<Double>
    fun getLoopLengthInput(): Observable<Double>
    fun getToneType(): Observable<Int>

    fun getLoopLengthClassASingle(): Observable<Double>
    fun getLoopLengthClassADouble(): Observable<Double>

    fun getLoopLengthClassBSingle(): Observable<Double>
    fun getLoopLengthClassBDouble(): Observable<Double>

    fun getCrossSectionClassASingle(): Observable<Double>
    fun getCrossSectionClassADouble(): Observable<Double>

    fun getCrossSectionClassBSingle(): Observable<Double>
    fun getCrossSectionClassBDouble(): Observable<Double>

    fun getReset(): Observable<Boolean>

    fun updateSystemType(systemType: SystemType): Completable
    /**
     * The Single lets callers receive an Int result from the update instead of only a completion
     * signal.
     */
    fun updateDeviceCount(deviceModel: DeviceModel, count: Int): Single<Int>
    fun updateCrossSectionInput(crossSection: Double): Completable
    fun updateLoopLengthInput(loopLength: Double): Completable
    fun updateToneType(newToneType: Int): Completable

    /**
     * The default of null lets callers reset without naming a SystemType.
     */
    fun reset(systemType: SystemType? = null): Completable
}

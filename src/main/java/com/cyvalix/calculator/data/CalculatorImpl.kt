/*
 * Holds the calculator's inputs (system type, per-model device counts, tone type and the two cable
 * inputs) and the loop lengths, cross sections and consumption derived from them, and publishes
 * each value through its own subject. Each update method changes its input inside a deferred
 * Completable or Single and then calls calculate(). On a non-NORMAL result it puts the old input
 * back and signals an error whose message is the result's name. calculate() returns early without
 * writing anything on an error; otherwise it writes the outputs and pushes them to their subjects.
 * Nothing runs until the returned stream is subscribed, every stream is subscribed on the
 * computation scheduler, and all calls share the same plain mutable fields.
 */
package com.cyvalix.calculator.data

import com.cyvalix.calculator.data.model.DeviceModel
import com.cyvalix.calculator.data.model.DeviceType
import com.cyvalix.calculator.data.model.SystemType
import com.cyvalix.calculator.data.model.maxAllowedCurrent
import com.cyvalix.calculator.utils.CalculationResult
import com.cyvalix.calculator.utils.CommandType
import com.cyvalix.calculator.utils.DEFAULT_TONE_TYPE
import com.cyvalix.calculator.utils.IMAX_CORRECTION
import com.cyvalix.calculator.utils.Logger
import com.cyvalix.calculator.utils.MAX_DETECTORS_IN_FIRE
import com.cyvalix.calculator.utils.MAX_DEVICE_COUNT
import com.cyvalix.calculator.utils.MAX_TONE_TYPE
import com.cyvalix.calculator.utils.MIN_TONE_TYPE
import com.cyvalix.calculator.utils.RO
import com.cyvalix.calculator.utils.U_LOOP
import com.cyvalix.calculator.utils.commandType
import com.cyvalix.calculator.utils.consumption
import com.cyvalix.calculator.utils.consumptionNormal
import com.cyvalix.calculator.utils.isConsideredDetector
import com.cyvalix.calculator.utils.resistance

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

/**
 * Takes only a Logger; all state is created with the instance, so results are shared only between
 * callers that share the same instance.
 */
class CalculatorImpl @Inject constructor(private val logger: Logger) : Calculator {
    private var systemType = SystemType.IRIS8
    /**
     * Running total of all device units. updateDeviceCount writes it together with devicesMap so
     * that it equals the sum of the map's values; calculate() and the two cable updates treat 0 as
     * having no devices.
     */
    private var devicesCount = 0
    /**
     * updateToneType keeps it within MIN_TONE_TYPE..MAX_TONE_TYPE; every consumption lookup in
     * calculate() uses it.
     */
    private var toneType = DEFAULT_TONE_TYPE
    /**
     * Total device consumption from the last NORMAL calculate(); a failed calculation leaves it
     * unchanged.
     */
    private var consumption = 0.0
    /**
     * User cable inputs. calculate() resets both to 0.0 whenever there are no devices or their sum
     * is not above 0.0.
     */
    private var crossSectionInput = 0.0
    private var loopLengthInput = 0.0
    /**
     * Outputs of calculate(): each class B length is a limit itself and each class A length is
     * twice it; all four are 0.0 while no cable input is set.
     */
    private var loopLengthClassASingle = 0.0
    private var loopLengthClassADouble = 0.0
    private var loopLengthClassBSingle = 0.0
    private var loopLengthClassBDouble = 0.0
    /**
     * Outputs of calculate(): each class A cross section is half of the matching class B value.
     */
    private var crossSectionClassASingle = 0.0
    private var crossSectionClassADouble = 0.0
    private var crossSectionClassBSingle = 0.0
    private var crossSectionClassBDouble = 0.0
    /**
     * Holds an entry for every DeviceModel, starting at 0, from first use. Entries are only
     * overwritten and never added or removed, so the key set stays fixed.
     */
    private val devicesMap: MutableMap<DeviceModel, Int> by lazy {
        DeviceModel.values().associateBy({ it }, { 0 }).toMutableMap()
    }

    /**
     * Each BehaviorSubject is seeded with its field's start value, so a new subscriber gets the
     * current value at once and then every later push.
     */
    private val systemTypeSubject: BehaviorSubject<SystemType> = BehaviorSubject.createDefault(systemType)
    private val consumptionSubject: BehaviorSubject<Double> = BehaviorSubject.create<Double>().apply { onNext(consumption) }
    private val devicesCountSubject: BehaviorSubject<Int> = BehaviorSubject.create<Int>().apply { onNext(devicesCount) }
    private val toneTypeSubject: BehaviorSubject<Int> = BehaviorSubject.create<Int>().apply { onNext(toneType) }
    private val loopLengthInputSubject: BehaviorSubject<Double> = BehaviorSubject.create<Double>().apply { onNext(loopLengthInput) }
    private val crossSectionInputSubject: BehaviorSubject<Double> = BehaviorSubject.create<Double>().apply { onNext(crossSectionInput) }
    private val loopLengthClassASingleSubject: BehaviorSubject<Double> = BehaviorSubject.create<Double>().apply { onNext(loopLengthClassASingle) }
    private val loopLengthClassADoubleSubject: BehaviorSubject<Double> = BehaviorSubject.create<Double>().apply { onNext(loopLengthClassADouble) }
    private val loopLengthClassBSingleSubject: BehaviorSubject<Double> = BehaviorSubject.create<Double>().apply { onNext(loopLengthClassBSingle) }
    private val loopLengthClassBDoubleSubject: BehaviorSubject<Double> = BehaviorSubject.create<Double>().apply { onNext(loopLengthClassBDouble) }
    private val crossSectionClassASingleSubject: BehaviorSubject<Double> = BehaviorSubject.create<Double>().apply { onNext(crossSectionClassASingle) }
    private val crossSectionClassADoubleSubject: BehaviorSubject<Double> = BehaviorSubject.create<Double>().apply { onNext(crossSectionClassADouble) }
    private val crossSectionClassBSingleSubject: BehaviorSubject<Double> = BehaviorSubject.create<Double>().apply { onNext(crossSectionClassBSingle) }
    private val crossSectionClassBDoubleSubject: BehaviorSubject<Double> = BehaviorSubject.create<Double>().apply { onNext(crossSectionClassBDouble) }
    /**
     * Unlike the others, this subject replays nothing: only subscribers present during reset()
     * receive its true.
     */
    private val resetSubject: PublishSubject<Boolean> = PublishSubject.create()

    init {
        systemTypeSubject.onNext(systemType)
    }

    /**
     * subscribeOn moves only the subscription. Values arrive on whatever thread calls onNext,
     * which is the computation thread running the update or reset that changed them.
     */
    override fun getSystemType(): Observable<SystemType> {
        return systemTypeSubject.subscribeOn(Schedulers.computation())
    }

    /**
     * Emits the fixed device limit, the same limit at which updateDeviceCount caps the total.
     */
    override fun getMaxDevicesCount(): Single<Int> {
        return Single.create<Int> { it.onSuccess(MAX_DEVICE_COUNT) }.subscribeOn(Schedulers.computation())
    }

    override fun getDevicesCount(): Observable<Int> {
        return devicesCountSubject.subscribeOn(Schedulers.computation())
    }

    override fun getToneType(): Observable<Int> {
        return toneTypeSubject.subscribeOn(Schedulers.computation())
    }

    /**
     * Built on each subscription, so it is a sorted copy of the counts at that moment. Later
     * changes are not pushed; callers must re-subscribe to see them.
     */
    override fun getDevices(): Single<Map<DeviceModel, Int>> {
        return Single.create<Map<DeviceModel, Int>> { it.onSuccess(devicesMap.toSortedMap()) }.subscribeOn(Schedulers.computation())
    }

    override fun getConsumption(): Observable<Double> {
        return consumptionSubject.subscribeOn(Schedulers.computation())
    }

    override fun getCrossSectionInput(): Observable<Double> {
        return crossSectionInputSubject.subscribeOn(Schedulers.computation())
    }

    override fun getLoopLengthInput(): Observable<Double> {
        return loopLengthInputSubject.subscribeOn(Schedulers.computation())
    }

    override fun getLoopLengthClassASingle(): Observable<Double> {
        return loopLengthClassASingleSubject.subscribeOn(Schedulers.computation())
    }

    override fun getLoopLengthClassADouble(): Observable<Double> {
        return loopLengthClassADoubleSubject.subscribeOn(Schedulers.computation())
    }

    override fun getLoopLengthClassBSingle(): Observable<Double> {
        return loopLengthClassBSingleSubject.subscribeOn(Schedulers.computation())
    }

    override fun getLoopLengthClassBDouble(): Observable<Double> {
        return loopLengthClassBDoubleSubject.subscribeOn(Schedulers.computation())
    }

    override fun getCrossSectionClassASingle(): Observable<Double> {
        return crossSectionClassASingleSubject.subscribeOn(Schedulers.computation())
    }

    override fun getCrossSectionClassADouble(): Observable<Double> {
        return crossSectionClassADoubleSubject.subscribeOn(Schedulers.computation())
    }

    override fun getCrossSectionClassBSingle(): Observable<Double> {
        return crossSectionClassBSingleSubject.subscribeOn(Schedulers.computation())
    }

    override fun getCrossSectionClassBDouble(): Observable<Double> {
        return crossSectionClassBDoubleSubject.subscribeOn(Schedulers.computation())
    }

    override fun getReset(): Observable<Boolean> {
        return resetSubject.subscribeOn(Schedulers.computation())
    }

    /**
     * Validates the new type by recalculating the current load against it. Example: if the devices
     * draw more than the new type's maxAllowedCurrent after correction, calculate() returns
     * ERROR_OVERLOAD, the old type comes back and the error carries that name.
     */
    override fun updateSystemType(systemType: SystemType): Completable {
        logger.logD("$TAG -> updateSystemType", "New System Type = $systemType")
        return Completable.create {
            // The parameter shadows the field, hence the explicit this qualifier; inside this
            // lambda, this still refers to the calculator. An equal type completes without
            // recalculating or emitting.
            if (this.systemType != systemType) {
                logger.logD("$TAG -> updateSystemType", "Old System Type = ${this.systemType}")
                val oldSystemType = this.systemType
                this.systemType = systemType
                logger.logD("$TAG -> updateSystemType", "Calculating...")
                // On an error, calculate() has written nothing, so restoring the type alone brings
                // the state back to the last good result.
                val calculationResult = calculate()
                if (calculationResult == CalculationResult.NORMAL) {
                    logger.logD("$TAG -> updateSystemType", "Calculations OK")
                    it.onComplete()
                } else {
                    logger.logE("$TAG -> updateSystemType", "Calculation ERROR")
                    logger.logE("$TAG -> updateSystemType", "Reverting to old System Type.")
                    this@CalculatorImpl.systemType = oldSystemType
                    it.onError(Throwable(calculationResult.name))
                }
                // Runs after both success and revert, so a subscriber that changed its selection
                // early learns which type is actually in effect.
                updateSystemTypeListeners()
            } else {
                logger.logE("$TAG -> updateSystemType", "New System Type is not different from the current one.")
                it.onComplete()
            }
        }.subscribeOn(Schedulers.computation())
    }

    override fun updateToneType(newToneType: Int): Completable {
        logger.logD("$TAG -> updateToneType", "New Tone Type = $newToneType")
        return Completable.create {
            // The raw request is compared, so an out-of-range value always takes the clamping
            // branch, even when it clamps to the current type.
            if (newToneType != toneType) {
                logger.logD("$TAG -> updateToneType", "Old Tone Type = ${toneType}")
                // Values outside 1..32 are clamped to the nearest bound, so 0 becomes 1 and 40
                // becomes 32. The clamped value stays in effect and is recalculated (the old one
                // comes back if that calculation fails), but the caller still receives
                // ERROR_INCORRECT_TONE_TYPE.
                if (newToneType !in MIN_TONE_TYPE..MAX_TONE_TYPE) {
                    val oldToneType = toneType
                    if (newToneType < MIN_TONE_TYPE) {
                        logger.logE("$TAG -> updateToneType", "New Tone Type is less than 1")
                        toneType = MIN_TONE_TYPE
                    }
                    if (newToneType > MAX_TONE_TYPE) {
                        logger.logE("$TAG -> updateToneType", "New Tone Type is greater than 32")
                        toneType = MAX_TONE_TYPE
                    }
                    logger.logE("$TAG -> updateToneType", "Reverting to old Tone Type and Recalculating.")
                    if (calculate() != CalculationResult.NORMAL) toneType = oldToneType
                    it.onError(Throwable(CalculationResult.ERROR_INCORRECT_TONE_TYPE.name))
                    // Pushes the clamped or restored value so subscribers match the state despite
                    // the error.
                    updateToneTypeListeners()
                } else {
                    // The in-range path sets the value, recalculates, and reverts with an error on
                    // any non-NORMAL result; it notifies subscribers in both cases.
                    val oldToneType = toneType
                    toneType = newToneType
                    logger.logD("$TAG -> updateToneType", "Calculating...")
                    val calculationResult = calculate()
                    if (calculationResult == CalculationResult.NORMAL) {
                        logger.logD("$TAG -> updateToneType", "Calculations OK")
                        it.onComplete()
                    } else {
                        logger.logE("$TAG -> updateToneType", "Calculation ERROR")
                        logger.logE("$TAG -> updateToneType", "Reverting to old Tone Type.")
                        toneType = oldToneType
                        it.onError(Throwable(calculationResult.name))
                    }
                    updateToneTypeListeners()
                }
            } else {
                logger.logE("$TAG -> updateToneType", "New Tone Type is not different from the current one.")
                it.onComplete()
            }
        }.subscribeOn(Schedulers.computation())
    }

    /**
     * Emits the count that was actually stored, which can be less than requested. Example, with
     * MAX_DEVICE_COUNT of 250: the total is 240, this model has 5 and 20 are requested. The new
     * total would be 255, so the request drops to 20 - 255 + 250 = 15 and the total becomes 250.
     */
    override fun updateDeviceCount(deviceModel: DeviceModel, count: Int): Single<Int> {
        logger.logD("$TAG -> updateDeviceCount", "Device = $deviceModel with new count = $count")
        return Single.create<Int> {
            // Every DeviceModel is a key of devicesMap, so this check only guards the non-null
            // lookup below.
            if (deviceModel in devicesMap) {
                var newCount = count
                val oldDeviceModelCount = devicesMap[deviceModel]!!
                val oldTotalDevicesCount = devicesCount
                // Negative or unchanged counts are rejected with a Throwable that has no message,
                // and nothing is recalculated.
                if (oldDeviceModelCount != newCount && newCount >= 0) {
                    logger.logD("$TAG -> updateDeviceCount", "Old count = $oldDeviceModelCount")
                    var newTotalDevicesCount = devicesCount - oldDeviceModelCount + newCount
                    logger.logD("$TAG -> updateDeviceCount", "New total devices count = $newTotalDevicesCount")
                    if (newTotalDevicesCount > MAX_DEVICE_COUNT) {
                        logger.logD("$TAG -> updateDeviceCount", "Setting the new device count to be as high as possible without exceeding the MAX Devices count = 250")
                        newCount = newCount - newTotalDevicesCount + MAX_DEVICE_COUNT
                        logger.logD("$TAG -> updateDeviceCount", "New device count = 250")
                        newTotalDevicesCount = MAX_DEVICE_COUNT
                    }
                    if (deviceModel.type == DeviceType.DETECTOR) {
                        // Summed from the map before the change, so it still holds this model's
                        // old count, which the next lines swap for the new one.
                        val currentTotalDetectorsCount = devicesMap.filter { device -> device.key.type == DeviceType.DETECTOR }.values.sum()
                        val currentRemoteIndicators = devicesMap[DeviceModel.FRI_FRL] ?: 0
                        logger.logD("$TAG -> updateDeviceCount", "Old total detectors count = $currentTotalDetectorsCount")
                        logger.logD("$TAG -> updateDeviceCount", "Remote indicators count = $currentRemoteIndicators")
                        var newTotalDetectorsCount = currentTotalDetectorsCount - oldDeviceModelCount + newCount
                        logger.logD("$TAG -> updateDeviceCount", "New total detectors count = $newTotalDetectorsCount")
                        var newRemoteIndicators = currentRemoteIndicators
                        if (deviceModel == DeviceModel.FRI_FRL) {
                            newRemoteIndicators = currentRemoteIndicators - oldDeviceModelCount + newCount
                            logger.logD("$TAG -> updateDeviceCount", "New remote indicators count = $newRemoteIndicators")
                        }
                        // Rule: remote indicators may not outnumber the other detectors. Example,
                        // when FRI_FRL is the model changed: 1 other detector and a request for 2
                        // gives 3 - 2 < 2. The error is signalled and the old count and total are
                        // put back, so the writes below store the same values as before.
                        if (newTotalDetectorsCount - newRemoteIndicators < newRemoteIndicators) {
                            logger.logE("$TAG -> updateDeviceCount", "Reverting to old device count.")
                            it.onError(Throwable(CalculationResult.ERROR_INCORRECT_REMOTE_INDICATORS.name))
                            newCount = oldDeviceModelCount
                            newTotalDevicesCount = oldTotalDevicesCount
                        }
                    }
                    // The map and the total are written before calculate() because it reads both.
                    devicesMap[deviceModel] = newCount
                    devicesCount = newTotalDevicesCount
                    logger.logD("$TAG -> updateDeviceCount", "Calculating...")
                    val calculationResult = calculate()
                    if (calculationResult == CalculationResult.NORMAL) {
                        logger.logD("$TAG -> updateDeviceCount", "Calculations OK.")
                        // Only the total is pushed; callers get per-model counts through
                        // getDevices().
                        updateDevicesCountListeners()
                        it.onSuccess(newCount)
                    } else {
                        logger.logE("$TAG -> updateDeviceCount", "Calculation ERROR")
                        logger.logE("$TAG -> updateDeviceCount", "Reverting to old device count.")
                        // Restores both so the total keeps matching the map.
                        devicesMap[deviceModel] = oldDeviceModelCount
                        devicesCount = oldTotalDevicesCount
                        it.onError(Throwable(calculationResult.name))
                    }
                } else {
                    logger.logE("$TAG -> updateDeviceCount", "New Device count is not different from the current one.")
                    it.onError(Throwable())
                }
            } else {
                logger.logE("$TAG -> updateDeviceCount", "No such device found.")
                it.onError(Throwable())
            }
        }.subscribeOn(Schedulers.computation())
    }

    /**
     * Rejects any change with ERROR_NO_DEVICES while there are no devices. Setting this to 0.0
     * while the loop length is also 0.0 sends calculate() to its no-cable branch, which clears
     * every derived length and cross section.
     */
    override fun updateCrossSectionInput(crossSection: Double): Completable {
        logger.logD("$TAG -> updateCrossSectionInput", "New cross section = $crossSection")
        return Completable.create({
            if (crossSectionInput != crossSection) {
                logger.logD("$TAG -> updateCrossSectionInput", "Old cross section = $crossSectionInput")
                if (devicesCount > 0) {
                    val currentCrossSection = crossSectionInput
                    crossSectionInput = crossSection
                    logger.logD("$TAG -> updateCrossSectionInput", "Calculating...")
                    val calculationResult = calculate()
                    if (calculationResult == CalculationResult.NORMAL) {
                        logger.logD("$TAG -> updateCrossSectionInput", "Calculations OK")
                        it.onComplete()
                    } else {
                        logger.logE("$TAG -> updateCrossSectionInput", "Calculation ERROR")
                        logger.logE("$TAG -> updateCrossSectionInput", "Reverting to old Cross Section.")
                        crossSectionInput = currentCrossSection
                        it.onError(Throwable(calculationResult.name))
                    }
                } else {
                    logger.logE("$TAG -> updateCrossSectionInput", "No devices.")
                    it.onError(Throwable(CalculationResult.ERROR_NO_DEVICES.name))
                }
                // Emits after success, revert or rejection, so an input field that was typed into
                // shows the stored value again.
                updateCrossSectionInputListeners()
            } else {
                logger.logE("$TAG -> updateCrossSectionInput", "New Cross Section is not different from the current one.")
                it.onComplete()
            }
        }).subscribeOn(Schedulers.computation())
    }

    /**
     * Follows the same flow as updateCrossSectionInput, with the loop length as the input. A
     * positive loop length alone is enough for calculate() to derive cross sections, while the
     * derived loop lengths then come out as 0.0.
     */
    override fun updateLoopLengthInput(loopLength: Double): Completable {
        logger.logD("$TAG -> updateLoopLengthInput", "New loop length = $loopLength")
        return Completable.create({
            if (loopLengthInput != loopLength) {
                logger.logD("$TAG -> updateLoopLengthInput", "Old loop length = $loopLengthInput")
                if (devicesCount > 0) {
                    val currentLoopLength = loopLengthInput
                    loopLengthInput = loopLength
                    logger.logD("$TAG -> updateLoopLengthInput", "Calculating...")
                    val calculationResult = calculate()
                    if (calculationResult == CalculationResult.NORMAL) {
                        logger.logD("$TAG -> updateLoopLengthInput", "Calculations OK")
                        it.onComplete()
                    } else {
                        logger.logE("$TAG -> updateLoopLengthInput", "Calculation ERROR")
                        logger.logE("$TAG -> updateLoopLengthInput", "Reverting to old loop length.")
                        loopLengthInput = currentLoopLength
                        it.onError(Throwable(calculationResult.name))
                    }
                } else {
                    logger.logE("$TAG -> updateLoopLengthInput", "No devices.")
                    it.onError(Throwable(CalculationResult.ERROR_NO_DEVICES.name))
                }
                updateLoopLengthInputListeners()
            } else {
                logger.logE("$TAG -> updateLoopLengthInput", "New loop length is not different from the current one.")
                it.onComplete()
            }
        }).subscribeOn(Schedulers.computation())
    }

    /**
     * Does not call calculate(); it writes start values directly, and a null type means IRIS8.
     * Each field is published right after it is set and the reset subject fires last, so its
     * subscribers see every other subject already reset.
     */
    override fun reset(systemType: SystemType?): Completable {
        logger.logD("$TAG -> reset", "Resetting all inputs.")
        return Completable.create {
            this.systemType = systemType ?: SystemType.IRIS8
            updateSystemTypeListeners()
            devicesCount = 0
            // Only values are replaced during the iteration; a put on an existing key is not a
            // structural change, so iteration continues normally.
            devicesMap.forEach { devicesMap[it.key] = 0 }
            updateDevicesCountListeners()
            toneType = DEFAULT_TONE_TYPE
            updateToneTypeListeners()
            consumption = 0.0
            updateConsumptionListeners()
            crossSectionInput = 0.0
            updateCrossSectionInputListeners()
            loopLengthClassASingle = 0.0
            loopLengthClassADouble = 0.0
            loopLengthClassBSingle = 0.0
            loopLengthClassBDouble = 0.0
            updateLoopLengthsListeners()
            loopLengthInput = 0.0
            updateLoopLengthInputListeners()
            crossSectionClassASingle = 0.0
            crossSectionClassADouble = 0.0
            crossSectionClassBSingle = 0.0
            crossSectionClassBDouble = 0.0
            updateCrossSectionsListeners()
            updateResetListeners()
            it.onComplete()
        }.subscribeOn(Schedulers.computation())
    }

    private fun updateSystemTypeListeners() {
        systemTypeSubject.onNext(systemType)
    }

    private fun updateDevicesCountListeners() {
        devicesCountSubject.onNext(devicesCount)
    }

    private fun updateToneTypeListeners() {
        toneTypeSubject.onNext(toneType)
    }

    private fun updateConsumptionListeners() {
        consumptionSubject.onNext(consumption)
    }

    private fun updateCrossSectionInputListeners() {
        crossSectionInputSubject.onNext(crossSectionInput)
    }

    private fun updateLoopLengthInputListeners() {
        loopLengthInputSubject.onNext(loopLengthInput)
    }

    /**
     * The four subjects are pushed one after another, so a subscriber that combines them can
     * briefly see a mix of old and new values.
     */
    private fun updateLoopLengthsListeners() {
        loopLengthClassASingleSubject.onNext(loopLengthClassASingle)
        loopLengthClassADoubleSubject.onNext(loopLengthClassADouble)
        loopLengthClassBSingleSubject.onNext(loopLengthClassBSingle)
        loopLengthClassBDoubleSubject.onNext(loopLengthClassBDouble)
    }

    private fun updateCrossSectionsListeners() {
        crossSectionClassASingleSubject.onNext(crossSectionClassASingle)
        crossSectionClassADoubleSubject.onNext(crossSectionClassADouble)
        crossSectionClassBSingleSubject.onNext(crossSectionClassBSingle)
        crossSectionClassBDoubleSubject.onNext(crossSectionClassBDouble)
    }

    private fun updateResetListeners() {
        resetSubject.onNext(true)
    }

    /**
     * Derives everything from the current fields. Every error return happens before any field is
     * written, which is what lets callers undo a failed update by restoring only their own input.
     * The steps are: detector consumption, other devices, overload check, then cable limits when a
     * cable input is set.
     */
    private fun calculate(): CalculationResult {
        logger.logD("$TAG -> calculate", "Calculating...")
        logger.logD("$TAG -> calculate", "Calculate Consumption of Detectors.")
        var detectorsConsumption = 0.0
        var totalDevicesResistance = 0.0
        var totalDetectorsCount = 0
        // Only the first 12 detectors (highest consumption first) use the tone-dependent consumption
        devicesMap.filter { it.value > 0 && it.key.isConsideredDetector() }.entries.sortedByDescending { it.key.consumption(toneType) }.forEach {
            val model = it.key
            val deviceCount = it.value
            val deviceConsumption = model.consumption(toneType)
            val deviceConsumptionNormal = model.consumptionNormal()
            logger.logD("$TAG -> calculate", "Checking total Detectors count.")
            // Example, with MAX_DETECTORS_IN_FIRE of 12: model X has 8 units, then model Y has 6.
            // For X, 8 < 12, so all 8 use tone consumption. For Y the total would be 14, so 4
            // units use tone consumption, 2 use normal consumption and the counter stops at 12.
            // Every later model uses normal consumption only.
            if (totalDetectorsCount < MAX_DETECTORS_IN_FIRE) {
                // The strict less-than sends a model that exactly reaches the limit to the split
                // branch, where it gets 0 normal-consumption units, so the sum is the same.
                if (totalDetectorsCount + deviceCount < MAX_DETECTORS_IN_FIRE) {
                    logger.logD("$TAG -> calculate", "Use Detector Consumption.")
                    detectorsConsumption += deviceCount * deviceConsumption
                    totalDetectorsCount += deviceCount
                } else {
                    val detectorsHigherConsumptionCount = MAX_DETECTORS_IN_FIRE - totalDetectorsCount
                    val detectorsNormalConsumptionCount = totalDetectorsCount + deviceCount - MAX_DETECTORS_IN_FIRE
                    logger.logD("$TAG -> calculate", "Total Detectors count is 12 greater than allowed maximum = 12")
                    logger.logD("$TAG -> calculate", "Use Detector Normal Consumption.")
                    detectorsConsumption += detectorsHigherConsumptionCount * deviceConsumption + detectorsNormalConsumptionCount * deviceConsumptionNormal
                    totalDetectorsCount = MAX_DETECTORS_IN_FIRE
                }
            } else {
                logger.logD("$TAG -> calculate", "Total Detectors count is $totalDetectorsCount greater than allowed maximum=12")
                logger.logD("$TAG -> calculate", "Use Detector Normal Consumption.")
                detectorsConsumption += deviceCount * deviceConsumptionNormal
            }
            // Resistance counts every unit, whichever consumption rate it was charged.
            totalDevicesResistance += deviceCount * model.resistance()
        }
        logger.logD("$TAG -> calculate", "Detectors consumption is = $detectorsConsumption")
        logger.logD("$TAG -> calculate", "Devices resistance is = $totalDevicesResistance")
        logger.logD("$TAG -> calculate", "Calculate Consumption of Other Devices")
        var totalDevicesConsumption = detectorsConsumption
        // Every unit of a device not considered a detector uses the tone-dependent consumption.
        devicesMap.filter { it.value > 0 && !it.key.isConsideredDetector() }.entries.forEach {
            totalDevicesConsumption += it.key.consumption(toneType) * it.value
            totalDevicesResistance += it.value * it.key.resistance()
        }
        logger.logD("$TAG -> calculate", "Total Devices consumption is = $totalDevicesConsumption")
        logger.logD("$TAG -> calculate", "Total Devices resistance is = $totalDevicesResistance")
        logger.logD("$TAG -> calculate", "Checking Max consumption based on System type")
        // The summed consumption is scaled by IMAX_CORRECTION before it is compared with the
        // system type's limit.
        if (totalDevicesConsumption * IMAX_CORRECTION > systemType.maxAllowedCurrent()) {
            logger.logE("$TAG -> calculate", "Max allowed consumption for the system type $systemType is greater than the Max Consumption.")
            return CalculationResult.ERROR_OVERLOAD
        } else {
            // With no devices or no cable input, control goes to the else branch, which still
            // returns NORMAL.
            if (devicesCount > 0 && crossSectionInput + loopLengthInput > 0.0) {
                logger.logD("$TAG -> calculate", "Cable parameters entered.")
                // Refuses with ERROR_HIGH_RESISTANCE once the device resistance exceeds this fixed
                // bound, since the headroom used below would be negative.
                if (totalDevicesResistance > 89.42307692307692) {
                    logger.logE("$TAG -> calculate", "High Resistance. The total Resistance of devices is greater than the resistance of the cable.")
                    return CalculationResult.ERROR_HIGH_RESISTANCE
                }
                // Each limit below follows the same relation: headroom = bound - device
                // resistance, max loop length = headroom × crossSectionInput / RO, and max cross
                // section = loopLengthInput × RO / headroom. Halving the headroom therefore halves
                // the length and doubles the required cross section.
                val maxLoopLengthClassASingle = (89.42307692307692 - totalDevicesResistance) * crossSectionInput / RO
                val maxCrossSectionClassASingle = loopLengthInput * RO / (89.42307692307692 - totalDevicesResistance)
                if (totalDevicesResistance > 112.50000000000004) {
                    logger.logE("$TAG -> calculate", "High Resistance. The total Resistance of devices is greater than the resistance of the cable.")
                    return CalculationResult.ERROR_HIGH_RESISTANCE
                }
                val maxLoopLengthClassBSingle = (112.50000000000004 - totalDevicesResistance) * crossSectionInput / RO
                val maxCrossSectionClassBSingle = loopLengthInput * RO / (112.50000000000004 - totalDevicesResistance)
                logger.logD("$TAG -> calculate", "Determine the Command type.")
                // Scans the present models in map entry order to pick a command type; the counter
                // rises by one for each model taken. Example: ordinals 2, 1, 3 in that order: 2 >
                // 0 is taken (counter 1), 1 > 1 is not, and 3 > 1 is taken (counter 2), giving
                // ordinal 3. It stays ZERO when no model is taken.
                var commandType = CommandType.ZERO
                var commandTypeMaxAllowedStep = 0
                devicesMap.forEach {
                    val deviceModel = it.key
                    if (it.value > 0 && deviceModel.commandType().ordinal > commandTypeMaxAllowedStep) {
                        commandTypeMaxAllowedStep++
                        commandType = deviceModel.commandType()
                    }
                }
                logger.logD("$TAG -> calculate", "Command type is $commandType")
                // The voltage left after the command type's value, times 1000, divided by the
                // total consumption gives the class A resistance limit, so a higher load lowers
                // it. A total consumption of 0.0 makes the quotient infinite or NaN under
                // floating-point rules.
                val maxResistanceClassA = (U_LOOP - commandType.value) * 1000.0 / totalDevicesConsumption
                if (totalDevicesResistance > maxResistanceClassA) {
                    logger.logE("$TAG -> calculate", "High Resistance. The total Resistance of devices is greater than the resistance of the cable.")
                    return CalculationResult.ERROR_HIGH_RESISTANCE
                }
                // These use the consumption-based limit instead of a fixed bound.
                val maxLoopLengthClassA = (maxResistanceClassA - totalDevicesResistance) * crossSectionInput / RO
                val maxCrossSectionClassA = loopLengthInput * RO / (maxResistanceClassA - totalDevicesResistance)
                // Consumption is published only here and in the no-cable branch, so a failed
                // calculation leaves the previous value visible.
                consumption = totalDevicesConsumption
                updateConsumptionListeners()
                // Single lengths use the smaller of the second fixed-bound limit and the
                // consumption limit for class B, and twice that value for class A.
                if (maxLoopLengthClassBSingle < maxLoopLengthClassA) {
                    loopLengthClassBSingle = maxLoopLengthClassBSingle
                    loopLengthClassASingle = 2 * maxLoopLengthClassBSingle

                } else {
                    loopLengthClassBSingle = maxLoopLengthClassA
                    loopLengthClassASingle = 2 * maxLoopLengthClassA
                }
                logger.logD("$TAG -> calculate", "Loop length class A Single is $loopLengthClassASingle")
                logger.logD("$TAG -> calculate", "Loop length class B Single is $loopLengthClassBSingle")
                // Double lengths do the same with the first fixed-bound limit.
                if (maxLoopLengthClassASingle < maxLoopLengthClassA) {
                    loopLengthClassBDouble = maxLoopLengthClassASingle
                    loopLengthClassADouble = 2 * maxLoopLengthClassASingle

                } else {
                    loopLengthClassBDouble = maxLoopLengthClassA
                    loopLengthClassADouble = 2 * maxLoopLengthClassA
                }
                logger.logD("$TAG -> calculate", "Loop length class A Double is $loopLengthClassADouble")
                logger.logD("$TAG -> calculate", "Loop length class B Double is $loopLengthClassBDouble")
                updateLoopLengthsListeners()
                // Cross sections use the larger of the two required values for class B and half of
                // it for class A; the double values below do the same with the first fixed-bound
                // limit.
                if (maxCrossSectionClassBSingle < maxCrossSectionClassA) {
                    crossSectionClassBSingle = maxCrossSectionClassA
                    crossSectionClassASingle = maxCrossSectionClassA / 2

                } else {
                    crossSectionClassBSingle = maxCrossSectionClassBSingle
                    crossSectionClassASingle = maxCrossSectionClassBSingle / 2
                }
                logger.logD("$TAG -> calculate", "Cross Section class A Single is $crossSectionClassASingle")
                logger.logD("$TAG -> calculate", "Cross Section class A Single is $crossSectionClassBSingle")
                if (maxCrossSectionClassASingle < maxCrossSectionClassA) {
                    crossSectionClassBDouble = maxCrossSectionClassA
                    crossSectionClassADouble = maxCrossSectionClassA / 2

                } else {
                    crossSectionClassBDouble = maxCrossSectionClassASingle
                    crossSectionClassADouble = maxCrossSectionClassASingle / 2
                }
                logger.logD("$TAG -> calculate", "Cross Section class A Double is $crossSectionClassADouble")
                logger.logD("$TAG -> calculate", "Cross Section class A Double is $crossSectionClassBDouble")
                updateCrossSectionsListeners()
                logger.logD("$TAG -> calculate", "Calculations OK")
                return CalculationResult.NORMAL
            } else {
                logger.logD("$TAG -> calculate", "No cable parameters.")
                crossSectionInput = 0.0
                loopLengthClassBSingle = 0.0
                loopLengthClassASingle = 0.0
                loopLengthClassBDouble = 0.0
                loopLengthClassADouble = 0.0
                updateCrossSectionInputListeners()
                updateLoopLengthsListeners()
                loopLengthInput = 0.0
                crossSectionClassBSingle = 0.0
                crossSectionClassASingle = 0.0
                crossSectionClassBDouble = 0.0
                crossSectionClassADouble = 0.0
                updateLoopLengthInputListeners()
                updateCrossSectionsListeners()
                consumption = totalDevicesConsumption
                updateConsumptionListeners()
                logger.logD("$TAG -> calculate", "Calculations OK")
                return CalculationResult.NORMAL
            }
        }
    }

    /**
     * TAG prefixes every log tag from this class and is followed by the method name.
     */
    companion object {
        const val TAG = "Calculator"
    }
}

/*
 * Holds a screen's view of a device calculator and sends every change back through Calculator. At
 * construction it subscribes to consumption, maximum and current device counts, tone type and
 * reset signals, and republishes each value through LiveData. Detector, module and sounder lists
 * are fetched on demand from one shared device map, cached in three mutable lists and posted on a
 * single devices stream. Count edits find the cached item first, then write the count the
 * calculator returns into that item. A reset signal zeroes the cached counts in place. Every
 * subscription is handed to addDisposable from BaseViewModel.
 */
package com.cyvalix.calculator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyvalix.calculator.data.Calculator
import com.cyvalix.calculator.data.model.Device
import com.cyvalix.calculator.data.model.DeviceItem
import com.cyvalix.calculator.data.model.DeviceModel
import com.cyvalix.calculator.data.model.DeviceType
import com.cyvalix.calculator.data.model.SounderItem
import com.cyvalix.calculator.utils.Event
import com.cyvalix.calculator.utils.Logger
import javax.inject.Inject

/**
 * Calculator supplies every value and performs every write; this class only caches items and
 * forwards results to observers.
 */
class DevicesViewModel @Inject constructor(
        private val calculator: Calculator,
        private val logger: Logger
) : BaseViewModel() {

    companion object {
        const val TAG = "DevicesViewModel"
    }

    /**
     * Every LiveData here is set with postValue, so the results can arrive on any thread, and
     * LiveData delivers them on the main thread.
     */
    private val _maxDevicesCountLiveData = MutableLiveData<Int>()
    val maxDevicesCountLiveData: LiveData<Int> = _maxDevicesCountLiveData

    private val _devicesCountLiveData = MutableLiveData<Int>()
    val devicesCountLiveData: LiveData<Int> = _devicesCountLiveData

    private val _consumptionLiveData = MutableLiveData<Double>()
    val consumptionLiveData: LiveData<Double> = _consumptionLiveData

    private val _toneTypeLiveData = MutableLiveData<Int>()
    val toneTypeLiveData: LiveData<Int> = _toneTypeLiveData

    private val _clearDevicesLiveData = MutableLiveData<Event<Boolean>>()
    val clearDevicesLiveData: LiveData<Event<Boolean>> = _clearDevicesLiveData

    /**
     * Detectors, modules and sounders all go out on this one stream, so an observer sees whichever
     * list was requested last.
     */
    private val _devicesLiveData = MutableLiveData<Event<List<Device>>>()
    val devicesLiveData: LiveData<Event<List<Device>>> = _devicesLiveData

    /**
     * Carries the cached item after a count update that came back different from the request, or
     * after a failed update.
     */
    private val _updatedDeviceLiveData = MutableLiveData<Device>()
    val updatedDeviceLiveData: LiveData<Device> = _updatedDeviceLiveData

    /**
     * These caches hold the item objects themselves, and updateDeviceCount and resetDevicesList
     * change the counts on those objects in place.
     */
    private val detectorsList: MutableList<DeviceItem> = mutableListOf()
    private val modulesList: MutableList<DeviceItem> = mutableListOf()
    private val soundersList: MutableList<SounderItem> = mutableListOf()

    /**
     * Each call starts its own subscription, so the order in which results arrive depends on
     * Calculator, not on this call order.
     */
    init {
        getConsumption()
        getMaxDevicesCount()
        getDevicesCount()
        getToneType()
        getReset()
    }

    fun getDetectors() {
        // Emptiness is the only "not loaded" marker. If a fetch yields no items of this type, or
        // fails, the list stays empty and the next call fetches again. A fetch that returns after
        // another one replaces the cached items rather than adding to them.
        if (detectorsList.isEmpty()) {
            logger.logD("$TAG -> getDetectors", "Empty. Fetching ...")
            addDisposable(calculator.getDevices()
                    .subscribe(
                            { devices ->
                                logger.logD("$TAG -> getDetectors", "Fetched.")
                                detectorsList.clear()
                                // The map goes from model to count, and only DETECTOR keys are
                                // kept. For example, a map with two detectors and one module
                                // yields two DeviceItems.
                                detectorsList.addAll(devices.filter { it.key.type == DeviceType.DETECTOR }.map { DeviceItem(it.key, it.value) })
                                logger.logD("$TAG -> getDetectors", detectorsList.toString())
                                // Posted only after the cache is filled, so the event never
                                // carries a half-built list.
                                _devicesLiveData.postValue(Event(detectorsList))
                            }, { logger.logE("$TAG -> getDetectors", it.localizedMessage, it) }
                    ))
        } else {
            logger.logD("$TAG -> getDetectors", "Already fetched.")
            _devicesLiveData.postValue(Event(detectorsList))
        }
    }

    fun getModules() {
        // Empty still means "not loaded", as in getDetectors, so a device map with no modules
        // leads to a new fetch on every call.
        if (modulesList.isEmpty()) {
            logger.logD("$TAG -> getModules", "Empty. Fetching ...")
            addDisposable(
                    calculator.getDevices()
                            .subscribe(
                                    { devices ->
                                        logger.logD("$TAG -> getModules", "Fetched.")
                                        modulesList.clear()
                                        // Same filtering as for detectors, but on MODULE keys.
                                        modulesList.addAll(devices.filter { it.key.type == DeviceType.MODULE }.map { DeviceItem(it.key, it.value) })
                                        _devicesLiveData.postValue(Event(modulesList))
                                        logger.logD("$TAG -> getModules", modulesList.toString())
                                    }, { logger.logE("$TAG -> getModules", it.localizedMessage, it) }
                            ))
        } else {
            logger.logD("$TAG -> getModules", "Already fetched.")
            _devicesLiveData.postValue(Event(modulesList))
        }
    }

    fun getSounders() {
        if (soundersList.isEmpty()) {
            logger.logD("$TAG -> getSounders", "Empty. Fetching ...")
            addDisposable(calculator.getDevices()
                    .subscribe(
                            { devices ->
                                logger.logD("$TAG -> getSounders", "Fetched")
                                // Map.filter keeps the source map's iteration order, and the
                                // pairing below depends on that order.
                                val highSounders = devices.filter { it.key.type == DeviceType.SOUNDER_HIGH }
                                val lowSounders = devices.filter { it.key.type == DeviceType.SOUNDER_LOW }
                                // High and low sounder models are paired by position
                                if (highSounders.size == lowSounders.size) {
                                    val list: MutableList<SounderItem> = mutableListOf()
                                    // Keys and values iterate in the same order, so index i in the
                                    // key set and in the value set refer to one entry.
                                    val highModels = highSounders.keys
                                    val highCounts = highSounders.values
                                    val lowModels = lowSounders.keys
                                    val lowCounts = lowSounders.values
                                    // For example, highs [H1=2, H2=0] and lows [L1=1, L2=3] give
                                    // the items (H1,2,L1,1) and (H2,0,L2,3). When the sizes
                                    // differ, nothing is cached or posted, and the next call
                                    // fetches again.
                                    for (i in 0 until highSounders.size) {
                                        list.add(
                                                SounderItem(
                                                        deviceModel = highModels.elementAt(i),
                                                        count = highCounts.elementAt(i),
                                                        deviceModelLow = lowModels.elementAt(i),
                                                        countLow = lowCounts.elementAt(i)
                                                )
                                        )
                                    }
                                    soundersList.clear()
                                    soundersList.addAll(list)
                                    logger.logD("$TAG -> getSounders", soundersList.toString())
                                    _devicesLiveData.postValue(Event(soundersList))
                                }

                            },
                            { logger.logE("$TAG -> getSounders", it.localizedMessage, it) }
                    ))
        } else {
            logger.logD("$TAG -> getSounders", "Already fetched.")
            _devicesLiveData.postValue(Event(soundersList))
        }
    }

    fun updateDeviceCount(deviceModel: DeviceModel, count: Int) {
        logger.logD("$TAG -> updateDeviceCount", "$deviceModel count=$count")
        // The lookup happens before the request is sent, so the callbacks below update the cached
        // object. As an expression, the when must cover every DeviceType.
        val oldDevice: Device? = when (deviceModel.type) {
            DeviceType.DETECTOR -> {
                detectorsList.firstOrNull { it.deviceModel == deviceModel }
            }
            DeviceType.MODULE -> {
                modulesList.firstOrNull { it.deviceModel == deviceModel }
            }
            DeviceType.SOUNDER_HIGH -> {
                soundersList.firstOrNull { it.deviceModel == deviceModel }
            }
            DeviceType.SOUNDER_LOW -> {
                // A low sounder has no item of its own; it is found through the deviceModelLow of
                // the item it is paired with.
                soundersList.firstOrNull { it.deviceModelLow == deviceModel }
            }
        }
        // The request is sent even when no cached item matched. In that case oldDevice is null and
        // the write-backs below do nothing.
        addDisposable(
                calculator.updateDeviceCount(deviceModel, count)
                        .subscribe(
                                {
                                    // The returned count goes into countLow for low sounders and
                                    // into count for every other type.
                                    if (deviceModel.type == DeviceType.SOUNDER_LOW && oldDevice is SounderItem) {
                                        oldDevice.countLow = it
                                    } else {
                                        oldDevice?.count = it
                                    }
                                    // Notify only when the stored count differs from the requested one
                                    if (count != it) {
                                        logger.logD("$TAG -> updateDeviceCount", "Update count.")
                                        // If no cached item matched, oldDevice is null and null is
                                        // what gets posted.
                                        _updatedDeviceLiveData.postValue(oldDevice)
                                    }
                                },
                                { error ->
                                    logger.logE("$TAG -> updateDeviceCount", error.localizedMessage, error)
                                    // The cached count was not touched on failure, so posting the
                                    // item lets observers redisplay the last stored value.
                                    _updatedDeviceLiveData.postValue(oldDevice)
                                    // onError comes from BaseViewModel and is called only when the
                                    // error has a message.
                                    error.message?.let { onError(it) }
                                })
        )
    }

    fun updateToneType(newToneType: Int) {
        logger.logD("$TAG -> updateToneType", "New Tone type =$newToneType")
        addDisposable(
                calculator.updateToneType(newToneType)
                        .subscribe(
                                {
                                    logger.logD("$TAG -> updateToneType", "Updated.")
                                    // The tone type that gets posted is the one that was
                                    // requested, not a value read back from the calculator, and
                                    // only after the write succeeds.
                                    _toneTypeLiveData.postValue(newToneType)
                                },
                                {
                                    logger.logE("$TAG -> updateToneType", it.localizedMessage, it)
                                    it.message?.let { onError(it) }
                                })
        )
    }

    /**
     * Called only from init. Each value the source emits replaces the posted consumption.
     */
    private fun getConsumption() {
        logger.logD("$TAG -> getConsumption", "Fetching...")
        addDisposable(
                calculator.getConsumption()
                        .subscribe(
                                {
                                    logger.logD("$TAG -> getConsumption", "Consumption = $it")
                                    _consumptionLiveData.postValue(it)
                                },
                                { logger.logE("$TAG -> updateToneType", it.localizedMessage, it) })
        )
    }

    /**
     * Called only from init. It posts every maximum the calculator emits.
     */
    private fun getMaxDevicesCount() {
        logger.logD("$TAG -> getMaxDevicesCount", "Fetching...")
        addDisposable(
                calculator.getMaxDevicesCount()
                        .subscribe(
                                {
                                    logger.logD("$TAG -> getMaxDevicesCount", "Max count = $it")
                                    _maxDevicesCountLiveData.postValue(it)
                                },
                                { logger.logE("$TAG -> getMaxDevicesCount", it.localizedMessage, it) })
        )
    }

    /**
     * Called only from init. It posts the current device count on each emission.
     */
    private fun getDevicesCount() {
        logger.logD("$TAG -> getDevicesCount", "Fetching...")
        addDisposable(
                calculator.getDevicesCount()
                        .subscribe(
                                {
                                    logger.logD("$TAG -> getDevicesCount", "Count = $it")
                                    _devicesCountLiveData.postValue(it)
                                },
                                { logger.logE("$TAG -> getDevicesCount", it.localizedMessage, it) })
        )
    }

    /**
     * Called only from init. updateToneType also posts to this same LiveData.
     */
    private fun getToneType() {
        logger.logD("$TAG -> getToneType", "Fetching...")
        addDisposable(
                calculator.getToneType()
                        .subscribe(
                                {
                                    logger.logD("$TAG -> getToneType", "Tone type = $it")
                                    _toneTypeLiveData.postValue(it)
                                },
                                { logger.logE("$TAG -> getToneType", it.localizedMessage, it) })
        )
    }

    private fun getReset() {
        logger.logD("$TAG -> getReset", "Subscribing for reset events.")
        addDisposable(
                calculator.getReset()
                        .subscribe(
                                {
                                    logger.logD("$TAG -> getReset", "Should reset = $it")
                                    // A false signal is only logged.
                                    if (it) {
                                        // The caches stay filled and only their counts are zeroed,
                                        // so a later getDetectors, getModules or getSounders posts
                                        // the same items with zero counts and does not fetch
                                        // again.
                                        resetDevicesList(detectorsList)
                                        resetDevicesList(modulesList)
                                        resetDevicesList(soundersList)
                                        // Posted after every cache is zeroed, so observers that
                                        // reload on this event read zero counts.
                                        _clearDevicesLiveData.postValue(Event(true))
                                    }
                                },
                                { logger.logE("$TAG -> getReset", it.localizedMessage, it) })
        )
    }

    /**
     * Accepts all three caches because DeviceItem and SounderItem both act as Device here.
     */
    private fun resetDevicesList(devices: List<Device>) {
        logger.logD("$TAG -> resetDevicesList", "Resetting devices lists.")
        devices.forEach {
            it.count = 0
            // A sounder item also holds the count of its paired low sounder, which must be cleared
            // too.
            if (it is SounderItem)
                it.countLow = 0
        }
    }

}

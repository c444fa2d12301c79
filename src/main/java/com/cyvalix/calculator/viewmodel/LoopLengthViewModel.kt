/*
 * Exposes the calculator's cross-section input, consumption and four loop-length values (class A
 * and B, single and double) as LiveData. init subscribes once to each calculator source, and every
 * value observers see arrives through those subscriptions via postValue. updateCrossSection sends
 * a new cross-section to the calculator but posts nothing itself; its outcome is only logged or
 * passed to onError.
 */
package com.cyvalix.calculator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyvalix.calculator.data.Calculator
import com.cyvalix.calculator.utils.Event
import com.cyvalix.calculator.utils.Logger
import javax.inject.Inject

class LoopLengthViewModel @Inject constructor(
    private val calculator: Calculator,
    private val logger: Logger
) : BaseViewModel() {

    /**
     * Only the cross-section is wrapped in Event; consumption and the loop lengths are posted as
     * plain Doubles.
     */
    private val _crossSectionInputLiveData = MutableLiveData<Event<Double>>()
    val crossSectionInputLiveData: LiveData<Event<Double>> = _crossSectionInputLiveData

    private val _consumptionLiveData = MutableLiveData<Double>()
    val consumptionLiveData: LiveData<Double> = _consumptionLiveData

    private val _loopLengthClassASingleLiveData = MutableLiveData<Double>()
    val loopLengthClassASingleLiveData: LiveData<Double> = _loopLengthClassASingleLiveData

    private val _loopLengthClassADoubleLiveData = MutableLiveData<Double>()
    val loopLengthClassADoubleLiveData: LiveData<Double> = _loopLengthClassADoubleLiveData

    private val _loopLengthClassBSingleLiveData = MutableLiveData<Double>()
    val loopLengthClassBSingleLiveData: LiveData<Double> = _loopLengthClassBSingleLiveData

    private val _loopLengthClassBDoubleLiveData = MutableLiveData<Double>()
    val loopLengthClassBDoubleLiveData: LiveData<Double> = _loopLengthClassBDoubleLiveData

    companion object {
        const val TAG = "LoopLengthViewModel"
    }

    /**
     * Each getter subscribes independently and hands its disposable to addDisposable, so their
     * relative order does not gate one another.
     */
    init {
        getCrossSectionInput()
        getConsumption()
        getLoopLengths()
    }

    fun updateCrossSection(crossSection: Double) {
        logger.logD("$TAG -> updateCrossSection", "New Cross Section is $crossSection")
        // Success is only logged; no LiveData is changed here.
        val disposable = calculator.updateCrossSectionInput(crossSection)
            .subscribe({
                logger.logD("$TAG -> updateCrossSection", "Cross Section is updated.")
            }, {
                logger.logE("$TAG -> updateCrossSection", it.localizedMessage, it)
                // A throwable with a null message is logged but not passed to onError.
                it.message?.let { reason ->
                    onError(reason)
                }
            })
        addDisposable(disposable)
    }

    private fun getCrossSectionInput() {
        val disposable = calculator.getCrossSectionInput()
            .subscribe({
                _crossSectionInputLiveData.postValue(Event(it))
            }, {})
        addDisposable(disposable)
    }

    private fun getConsumption() {
        val disposable = calculator.getConsumption()
            .subscribe({
                _consumptionLiveData.postValue(it)
            }, {})
        addDisposable(disposable)
    }

    /**
     * Four separate subscriptions, one per class and single/double combination, so a failure in
     * one leaves the other three posting. postValue may be called from any thread; if several
     * values are posted before the main thread runs, observers see only the latest.
     */
    private fun getLoopLengths() {
        val disposableClassASingle = calculator.getLoopLengthClassASingle()
            .subscribe({
                _loopLengthClassASingleLiveData.postValue(it)
            }, {})
        addDisposable(disposableClassASingle)
        val disposableClassADouble = calculator.getLoopLengthClassADouble()
            .subscribe({
                _loopLengthClassADoubleLiveData.postValue(it)
            }, {})
        addDisposable(disposableClassADouble)
        val disposableClassBSingle = calculator.getLoopLengthClassBSingle()
            .subscribe({
                _loopLengthClassBSingleLiveData.postValue(it)
            }, {})
        addDisposable(disposableClassBSingle)
        val disposableClassBDouble = calculator.getLoopLengthClassBDouble()
            .subscribe({
                _loopLengthClassBDoubleLiveData.postValue(it)
            }, {})
        addDisposable(disposableClassBDouble)
    }
}

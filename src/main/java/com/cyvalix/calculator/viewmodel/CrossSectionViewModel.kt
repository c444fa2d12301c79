/*
 * Connects Calculator streams to LiveData for a cross-section screen. On construction it
 * subscribes to the loop length input, the consumption and four cross-section values, and posts
 * each emission to its own LiveData. updateLoopLength sends a new loop length to the calculator
 * and reports failures through onError. Every subscription goes through addDisposable, so all of
 * them end in onCleared.
 */
package com.cyvalix.calculator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cyvalix.calculator.data.Calculator
import com.cyvalix.calculator.utils.Event
import com.cyvalix.calculator.utils.Logger

import javax.inject.Inject

class CrossSectionViewModel @Inject constructor(
    private val calculator: Calculator,
    private val logger: Logger
) : BaseViewModel() {

    /**
     * Only the loop length input is wrapped in Event; the other values are posted as plain
     * Doubles.
     */
    private val _loopLengthInputLiveData = MutableLiveData<Event<Double>>()
    private val _consumptionLiveData = MutableLiveData<Double>()
    private val _crossSectionClassASingleLiveData = MutableLiveData<Double>()
    private val _crossSectionClassADoubleLiveData = MutableLiveData<Double>()
    private val _crossSectionClassBSingleLiveData = MutableLiveData<Double>()
    private val _crossSectionClassBDoubleLiveData = MutableLiveData<Double>()

    val loopLengthInputLiveData: LiveData<Event<Double>> = _loopLengthInputLiveData
    val consumptionLiveData: LiveData<Double> = _consumptionLiveData
    val crossSectionClassASingleLiveData: LiveData<Double> = _crossSectionClassASingleLiveData
    val crossSectionClassADoubleLiveData: LiveData<Double> = _crossSectionClassADoubleLiveData
    val crossSectionClassBSingleLiveData: LiveData<Double> = _crossSectionClassBSingleLiveData
    val crossSectionClassBDoubleLiveData: LiveData<Double> = _crossSectionClassBDoubleLiveData

    companion object {
        const val TAG = "CrossSectionViewModel"
    }

    /**
     * Subscribing in init means the values start flowing before any observer attaches; LiveData
     * keeps the latest one for late observers.
     */
    init {
        getLoopLengthInput()
        getConsumption()
        getCrossSections()
    }

    fun updateLoopLength(loopLength: Double) {
        logger.logD("$TAG -> updateLoopLength", "New Loop Length is $loopLength")
        calculator.updateLoopLengthInput(loopLength)
            .subscribe({
                logger.logD("$TAG -> updateLoopLength", "Loop Length updated")
            }, {
                // The full throwable is logged, but only a non-null message is forwarded. The
                // message goes to errorLiveData, where displayError-style matching treats anything
                // that is not a CalculationResult name as a general error.
                logger.logE("$TAG -> updateLoopLength", it.localizedMessage, it)
                it.message?.let(::onError)
            })
            .also(::addDisposable)
    }

    private fun getLoopLengthInput() {
        calculator.getLoopLengthInput()
            .subscribe({
                _loopLengthInputLiveData.postValue(Event(it))
            }, {})
            .also(::addDisposable)
    }

    private fun getConsumption() {
        calculator.getConsumption()
            .subscribe({
                // postValue tolerates emissions off the main thread. If several arrive before the
                // main thread runs, observers see only the last one.
                _consumptionLiveData.postValue(it)
            }, {})
            .also(::addDisposable)
    }

    /**
     * Four independent subscriptions, one per class A or B and single or double combination. A
     * failure in one does not affect the others.
     */
    private fun getCrossSections() {
        calculator.getCrossSectionClassASingle()
            .subscribe({
                _crossSectionClassASingleLiveData.postValue(it)
            }, {})
            .also(::addDisposable)

        calculator.getCrossSectionClassADouble()
            .subscribe({
                _crossSectionClassADoubleLiveData.postValue(it)
            }, {})
            .also(::addDisposable)

        calculator.getCrossSectionClassBSingle()
            .subscribe({
                _crossSectionClassBSingleLiveData.postValue(it)
            }, {})
            .also(::addDisposable)

        calculator.getCrossSectionClassBDouble()
            .subscribe({
                _crossSectionClassBDoubleLiveData.postValue(it)
            }, {})
            .also(::addDisposable)
    }
}

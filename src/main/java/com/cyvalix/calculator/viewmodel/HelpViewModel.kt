/*
 * Keeps the UI in step with the calculator's selected system type. On construction it reads the
 * current type from the calculator and posts it to systemLiveData. selectSystem asks the
 * calculator to switch and blocks overlapping requests. It posts the new type on success, or the
 * previous type on failure, and sends overload failures to a separate LiveData.
 */
package com.cyvalix.calculator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cyvalix.calculator.data.Calculator
import com.cyvalix.calculator.data.model.SystemType
import com.cyvalix.calculator.utils.CalculationResult
import com.cyvalix.calculator.utils.Event
import com.cyvalix.calculator.utils.Logger
import javax.inject.Inject

class HelpViewModel @Inject constructor(
    private val calculator: Calculator,
    private val logger: Logger
) : BaseViewModel() {

    private val _systemLiveData = MutableLiveData<Event<SystemType>>()
    val systemLiveData: LiveData<Event<SystemType>> = _systemLiveData

    private val _systemOverloadErrorLiveData = MutableLiveData<Event<SystemType>>()
    val systemOverloadErrorLiveData: LiveData<Event<SystemType>> = _systemOverloadErrorLiveData

    /**
     * Last type the calculator confirmed. It starts as IRIS8 until getSystem's result arrives, and
     * serves both as the duplicate check and as the fallback posted on failure.
     */
    private var systemType = SystemType.IRIS8
    /**
     * Set before subscribing and cleared in both callbacks, so a second call made while one is
     * pending falls into the else branch.
     */
    private var isSelectingNewSystem = false

    companion object {
        const val TAG = "HelpViewModel"
    }

    init {
        getSystem()
    }

    fun selectSystem(systemType: SystemType) {
        logger.logD("$TAG -> selectSystem", "New System type is $systemType")
        // Choosing the type already held also lands in the else branch. For example, with IRIS8
        // held, selecting IRIS8 again only logs.
        if (!isSelectingNewSystem && this.systemType != systemType) {
            isSelectingNewSystem = true
            val disposable = calculator.updateSystemType(systemType)
                .subscribe({
                    logger.logD("$TAG -> selectSystem", "System type is updated.")
                    isSelectingNewSystem = false
                    // Updated only after the calculator confirms, so a failed switch leaves the
                    // old type in place.
                    this.systemType = systemType
                    _systemLiveData.postValue(Event(systemType))
                }, {
                    logger.logE("$TAG -> selectSystem", it.localizedMessage, it)
                    isSelectingNewSystem = false
                    // Re-posts the unchanged type, so observers get the kept value back rather
                    // than the one they asked for.
                    _systemLiveData.postValue(Event(this.systemType))
                    it.message?.let { reason ->
                        if (CalculationResult.ERROR_OVERLOAD.name == reason) {
                            _systemOverloadErrorLiveData.postValue(Event(systemType))
                        } else {
                            onError(reason)
                        }
                    }
                })
            addDisposable(disposable)
        } else {
            logger.logE("$TAG -> selectSystem", "Still updating system type.")
        }
    }

    private fun getSystem() {
        val disposable = calculator.getSystemType()
            .subscribe({
                systemType = it
                _systemLiveData.postValue(Event(it))
            }, {
                // On a read failure the current value, IRIS8 at first, is still posted, so
                // observers always receive a type.
                _systemLiveData.postValue(Event(systemType))
            })
        addDisposable(disposable)
    }
}

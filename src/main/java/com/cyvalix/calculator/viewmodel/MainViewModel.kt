/*
 * Forwards a reset to the calculator, optionally with a system type (null is passed as is), and
 * ignores both success and failure.
 */
package com.cyvalix.calculator.viewmodel

import com.cyvalix.calculator.data.Calculator
import com.cyvalix.calculator.data.model.SystemType
import javax.inject.Inject

class MainViewModel @Inject constructor(
    private val calculator: Calculator
) : BaseViewModel() {

    fun reset(systemType: SystemType? = null) {
        val disposable = calculator.reset(systemType)
            .subscribe({
                // No-op
            }, {
                // No-op
            })
        addDisposable(disposable)
    }
}

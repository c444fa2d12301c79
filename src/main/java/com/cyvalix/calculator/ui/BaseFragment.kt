package com.cyvalix.calculator.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cyvalix.calculator.di.Injector
import com.cyvalix.calculator.di.ViewModelFactory
import com.cyvalix.calculator.utils.Logger
import javax.inject.Inject

/**
 * Base of the calculator screens: injects the view model factory and the logger from the
 * calculator's own graph. Every screen is Resettable, so a tab can override onPreReset.
 */
abstract class BaseFragment : Fragment(), Resettable {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var logger: Logger

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so viewModelFactory is set before restored child
        // fragments are created.
        Injector.component.inject(this)
        super.onCreate(savedInstanceState)
    }
}

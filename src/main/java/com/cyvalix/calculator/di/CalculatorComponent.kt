/*
 * Dagger singleton graph joining the data, view model and logger modules, with one entry point
 * that injects a BaseFragment.
 */
package com.cyvalix.calculator.di

import com.cyvalix.calculator.ui.BaseFragment
import dagger.Component
import javax.inject.Singleton

@[Singleton Component(modules = [DataModule::class, ViewModelModule::class, LoggerModule::class])]
interface CalculatorComponent {
    infix fun inject(baseFragment: BaseFragment)
}

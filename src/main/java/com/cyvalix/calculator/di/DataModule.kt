/*
 * Binds the Calculator interface to CalculatorImpl, so every injection within the component shares
 * one CalculatorImpl instance.
 */
package com.cyvalix.calculator.di

import com.cyvalix.calculator.data.Calculator
import com.cyvalix.calculator.data.CalculatorImpl
import dagger.Binds
import dagger.Module
import javax.inject.Singleton

@Module
interface DataModule {
    @Binds
    @Singleton
    fun bindsCalculator(calculator: CalculatorImpl): Calculator
}

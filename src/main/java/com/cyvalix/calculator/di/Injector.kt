/*
 * Lazily builds the Dagger component on first access and keeps that one instance for the whole
 * process.
 */
package com.cyvalix.calculator.di

object Injector {
    val component: CalculatorComponent by lazy { DaggerCalculatorComponent.create() }
}

/*
 * Provides LoggerImpl as the Logger, singleton-scoped so all injections within the component share
 * one instance.
 */
package com.cyvalix.calculator.di

import com.cyvalix.calculator.utils.Logger
import com.cyvalix.calculator.utils.LoggerImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class LoggerModule {
    @Provides
    @Singleton
    fun providesLogger(): Logger = LoggerImpl()
}

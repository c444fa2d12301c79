/*
 * Creates DevicesViewModel instances from a Calculator provider and a Logger provider stored by
 * the constructor or create(). On every call, get() reads one value from each provider, in that
 * order, and passes them through newInstance to the constructor, so no instance is cached here.
 */
package com.cyvalix.calculator.viewmodel;

import com.cyvalix.calculator.data.Calculator;
import com.cyvalix.calculator.utils.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DevicesViewModel_Factory implements Factory<DevicesViewModel> {
  private final Provider<Calculator> calculatorProvider;

  private final Provider<Logger> loggerProvider;

  public DevicesViewModel_Factory(
      Provider<Calculator> calculatorProvider, Provider<Logger> loggerProvider) {
    this.calculatorProvider = calculatorProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public DevicesViewModel get() {
    return newInstance(calculatorProvider.get(), loggerProvider.get());
  }

  public static DevicesViewModel_Factory create(
      Provider<Calculator> calculatorProvider, Provider<Logger> loggerProvider) {
    return new DevicesViewModel_Factory(calculatorProvider, loggerProvider);
  }

  public static DevicesViewModel newInstance(Calculator calculator, Logger logger) {
    return new DevicesViewModel(calculator, logger);
  }
}

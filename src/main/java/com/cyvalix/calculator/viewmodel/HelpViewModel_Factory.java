/*
 * Supplies HelpViewModel objects to Dagger by pairing a Calculator provider with a Logger
 * provider. Every get() call draws fresh values from both providers and constructs a new view
 * model through newInstance. Callers that already hold the two dependencies can also call
 * newInstance directly.
 */
package com.cyvalix.calculator.viewmodel;

import com.cyvalix.calculator.data.Calculator;
import com.cyvalix.calculator.utils.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HelpViewModel_Factory implements Factory<HelpViewModel> {
  private final Provider<Calculator> calculatorProvider;

  private final Provider<Logger> loggerProvider;

  public HelpViewModel_Factory(
      Provider<Calculator> calculatorProvider, Provider<Logger> loggerProvider) {
    this.calculatorProvider = calculatorProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public HelpViewModel get() {
    return newInstance(calculatorProvider.get(), loggerProvider.get());
  }

  public static HelpViewModel_Factory create(
      Provider<Calculator> calculatorProvider, Provider<Logger> loggerProvider) {
    return new HelpViewModel_Factory(calculatorProvider, loggerProvider);
  }

  public static HelpViewModel newInstance(Calculator calculator, Logger logger) {
    return new HelpViewModel(calculator, logger);
  }
}

/*
 * Produces LoopLengthViewModel instances from a Calculator provider and a Logger provider. The
 * providers are captured once, through the constructor or create(). Each get() call queries both,
 * calculator then logger, before handing the values to newInstance, so repeated calls return
 * distinct view models.
 */
package com.cyvalix.calculator.viewmodel;

import com.cyvalix.calculator.data.Calculator;
import com.cyvalix.calculator.utils.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoopLengthViewModel_Factory implements Factory<LoopLengthViewModel> {
  private final Provider<Calculator> calculatorProvider;

  private final Provider<Logger> loggerProvider;

  public LoopLengthViewModel_Factory(
      Provider<Calculator> calculatorProvider, Provider<Logger> loggerProvider) {
    this.calculatorProvider = calculatorProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public LoopLengthViewModel get() {
    return newInstance(calculatorProvider.get(), loggerProvider.get());
  }

  public static LoopLengthViewModel_Factory create(
      Provider<Calculator> calculatorProvider, Provider<Logger> loggerProvider) {
    return new LoopLengthViewModel_Factory(calculatorProvider, loggerProvider);
  }

  public static LoopLengthViewModel newInstance(Calculator calculator, Logger logger) {
    return new LoopLengthViewModel(calculator, logger);
  }
}

/*
 * Builds CrossSectionViewModel objects for Dagger from a Calculator provider and a Logger provider
 * captured at construction. Each get() call asks both providers for a value, calculator first, and
 * passes them to newInstance, which calls the constructor, so every call yields a new view model.
 */
package com.cyvalix.calculator.viewmodel;

import com.cyvalix.calculator.data.Calculator;
import com.cyvalix.calculator.utils.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CrossSectionViewModel_Factory implements Factory<CrossSectionViewModel> {
  private final Provider<Calculator> calculatorProvider;

  private final Provider<Logger> loggerProvider;

  public CrossSectionViewModel_Factory(
      Provider<Calculator> calculatorProvider, Provider<Logger> loggerProvider) {
    this.calculatorProvider = calculatorProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CrossSectionViewModel get() {
    return newInstance(calculatorProvider.get(), loggerProvider.get());
  }

  public static CrossSectionViewModel_Factory create(
      Provider<Calculator> calculatorProvider, Provider<Logger> loggerProvider) {
    return new CrossSectionViewModel_Factory(calculatorProvider, loggerProvider);
  }

  /**
   * Usable without any providers when the calculator and logger are already in hand.
   */
  public static CrossSectionViewModel newInstance(Calculator calculator, Logger logger) {
    return new CrossSectionViewModel(calculator, logger);
  }
}

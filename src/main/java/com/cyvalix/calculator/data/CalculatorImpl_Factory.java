/*
 * Supplies CalculatorImpl objects to the injection graph: create() wraps a Logger provider, and
 * each get() asks that provider for a Logger and builds a new CalculatorImpl.
 */
package com.cyvalix.calculator.data;

import com.cyvalix.calculator.utils.Logger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalculatorImpl_Factory implements Factory<CalculatorImpl> {
  private final Provider<Logger> loggerProvider;

  public CalculatorImpl_Factory(Provider<Logger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public CalculatorImpl get() {
    // Nothing is cached here; single-instance sharing comes only from a wrapper such as
    // DoubleCheck.
    return newInstance(loggerProvider.get());
  }

  public static CalculatorImpl_Factory create(Provider<Logger> loggerProvider) {
    return new CalculatorImpl_Factory(loggerProvider);
  }

  public static CalculatorImpl newInstance(Logger logger) {
    return new CalculatorImpl(logger);
  }
}

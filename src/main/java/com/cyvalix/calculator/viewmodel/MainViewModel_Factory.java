/*
 * Creates MainViewModel objects in the calculator package, which depend only on a Calculator. On
 * each call, get() draws a Calculator from the stored provider and constructs a new view model
 * through newInstance.
 */
package com.cyvalix.calculator.viewmodel;

import com.cyvalix.calculator.data.Calculator;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<Calculator> calculatorProvider;

  public MainViewModel_Factory(Provider<Calculator> calculatorProvider) {
    this.calculatorProvider = calculatorProvider;
  }

  @Override
  public MainViewModel get() {
    return newInstance(calculatorProvider.get());
  }

  public static MainViewModel_Factory create(Provider<Calculator> calculatorProvider) {
    return new MainViewModel_Factory(calculatorProvider);
  }

  public static MainViewModel newInstance(Calculator calculator) {
    return new MainViewModel(calculator);
  }
}

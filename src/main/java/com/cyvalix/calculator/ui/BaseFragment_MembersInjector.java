/*
 * Sets a BaseFragment's view-model factory and logger fields from two providers that are held
 * since construction. injectMembers draws one value from each provider per call, the factory first
 * and then the logger, and hands them to the static setters. Callers that already hold both values
 * can use those setters directly.
 */
package com.cyvalix.calculator.ui;

import com.cyvalix.calculator.di.ViewModelFactory;
import com.cyvalix.calculator.utils.Logger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  private final Provider<Logger> loggerProvider;

  public BaseFragment_MembersInjector(
      Provider<ViewModelFactory> viewModelFactoryProvider, Provider<Logger> loggerProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<ViewModelFactory> viewModelFactoryProvider, Provider<Logger> loggerProvider) {
    return new BaseFragment_MembersInjector(viewModelFactoryProvider, loggerProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static void injectViewModelFactory(
      BaseFragment instance, ViewModelFactory viewModelFactory) {
    // The field is written directly, so viewModelFactory must stay non-private and visible within
    // this package; no null check is made on the value.
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectLogger(BaseFragment instance, Logger logger) {
    instance.logger = logger;
  }
}

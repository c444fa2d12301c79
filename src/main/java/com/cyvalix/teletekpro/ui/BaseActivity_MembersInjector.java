/*
 * Sets viewModelFactory on a BaseActivity from a provider. injectMembers gets one factory per call
 * and delegates to the static setter, so every path writes the field the same way.
 */
package com.cyvalix.teletekpro.ui;

import com.cyvalix.teletekpro.di.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<ViewModelFactory> viewModelFactoryProvider;

  public BaseActivity_MembersInjector(Provider<ViewModelFactory> viewModelFactoryProvider) {
    this.viewModelFactoryProvider = viewModelFactoryProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<ViewModelFactory> viewModelFactoryProvider) {
    return new BaseActivity_MembersInjector(viewModelFactoryProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
  }

  public static void injectViewModelFactory(BaseActivity instance, ViewModelFactory viewModelFactory) {
    // The field is assigned after construction, so the activity must be injected before it first
    // uses viewModelFactory.
    instance.viewModelFactory = viewModelFactory;
  }
}

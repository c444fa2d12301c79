/*
 * Creates RegisterViewModel for Dagger from an Application provider and a UserRepository provider.
 * Each get() reads both and constructs a new view model through newInstance.
 */
package com.cyvalix.teletekpro.viewmodel;

import android.app.Application;
import com.cyvalix.teletekpro.data.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterViewModel_Factory implements Factory<RegisterViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public RegisterViewModel_Factory(Provider<Application> applicationProvider, Provider<UserRepository> userRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public RegisterViewModel get() {
    // A fresh view model per call; providers are consulted each time rather than cached here.
    return newInstance(applicationProvider.get(), userRepositoryProvider.get());
  }

  public static RegisterViewModel_Factory create(Provider<Application> applicationProvider, Provider<UserRepository> userRepositoryProvider) {
    return new RegisterViewModel_Factory(applicationProvider, userRepositoryProvider);
  }

  public static RegisterViewModel newInstance(Application application, UserRepository userRepository) {
    return new RegisterViewModel(application, userRepository);
  }
}

/*
 * Builds ForgotPasswordViewModel for Dagger from an Application provider and a UserRepository
 * provider. Each get() reads both providers and constructs a new view model, and newInstance
 * allows building one directly from given values.
 */
package com.cyvalix.teletekpro.viewmodel;

import android.app.Application;
import com.cyvalix.teletekpro.data.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ForgotPasswordViewModel_Factory implements Factory<ForgotPasswordViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public ForgotPasswordViewModel_Factory(Provider<Application> applicationProvider, Provider<UserRepository> userRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public ForgotPasswordViewModel get() {
    // Both providers are asked on every call, so each call returns a separate view model instance.
    return newInstance(applicationProvider.get(), userRepositoryProvider.get());
  }

  public static ForgotPasswordViewModel_Factory create(Provider<Application> applicationProvider, Provider<UserRepository> userRepositoryProvider) {
    return new ForgotPasswordViewModel_Factory(applicationProvider, userRepositoryProvider);
  }

  /**
   * Arguments go to the constructor in the same order they are declared here.
   */
  public static ForgotPasswordViewModel newInstance(Application application, UserRepository userRepository) {
    return new ForgotPasswordViewModel(application, userRepository);
  }
}

/*
 * Creates LoginViewModel for Dagger from three providers: Application, UserRepository and Logger.
 * get() reads each provider once per call and passes the values to newInstance, which calls the
 * constructor with them in the same order.
 */
package com.cyvalix.teletekpro.viewmodel;

import android.app.Application;
import com.cyvalix.calculator.utils.Logger;
import com.cyvalix.teletekpro.data.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<Logger> loggerProvider;

  public LoginViewModel_Factory(Provider<Application> applicationProvider, Provider<UserRepository> userRepositoryProvider, Provider<Logger> loggerProvider) {
    this.applicationProvider = applicationProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public LoginViewModel get() {
    // The argument order must match the constructor: application, repository, logger.
    return newInstance(applicationProvider.get(), userRepositoryProvider.get(), loggerProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<Application> applicationProvider, Provider<UserRepository> userRepositoryProvider, Provider<Logger> loggerProvider) {
    return new LoginViewModel_Factory(applicationProvider, userRepositoryProvider, loggerProvider);
  }

  /**
   * This can build a view model directly with given dependencies, without any providers.
   */
  public static LoginViewModel newInstance(Application application, UserRepository userRepository, Logger logger) {
    return new LoginViewModel(application, userRepository, logger);
  }
}

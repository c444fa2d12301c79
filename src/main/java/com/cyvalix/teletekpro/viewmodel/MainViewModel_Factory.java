/*
 * Creates MainViewModel for Dagger from five providers: Application, UserRepository,
 * NotificationRepository, SharedPreferences and Logger. create and the constructor only store the
 * providers. Nothing is read until get(), which asks each provider once and passes the results to
 * newInstance. newInstance then calls the view model constructor with them in the declared order.
 */
package com.cyvalix.teletekpro.viewmodel;

import android.app.Application;
import android.content.SharedPreferences;
import com.cyvalix.calculator.utils.Logger;
import com.cyvalix.teletekpro.data.NotificationRepository;
import com.cyvalix.teletekpro.data.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<Logger> loggerProvider;

  public MainViewModel_Factory(Provider<Application> applicationProvider, Provider<UserRepository> userRepositoryProvider, Provider<NotificationRepository> notificationRepositoryProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Logger> loggerProvider) {
    this.applicationProvider = applicationProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public MainViewModel get() {
    // Providers are read in argument order. Each call builds a new MainViewModel, and a provider
    // may or may not hand back a shared dependency.
    return newInstance(applicationProvider.get(), userRepositoryProvider.get(), notificationRepositoryProvider.get(), sharedPreferencesProvider.get(), loggerProvider.get());
  }

  public static MainViewModel_Factory create(Provider<Application> applicationProvider, Provider<UserRepository> userRepositoryProvider, Provider<NotificationRepository> notificationRepositoryProvider, Provider<SharedPreferences> sharedPreferencesProvider, Provider<Logger> loggerProvider) {
    return new MainViewModel_Factory(applicationProvider, userRepositoryProvider, notificationRepositoryProvider, sharedPreferencesProvider, loggerProvider);
  }

  public static MainViewModel newInstance(Application application, UserRepository userRepository, NotificationRepository notificationRepository, SharedPreferences sharedPreferences, Logger logger) {
    // The constructor parameter order is fixed here. Adding a dependency means adding a provider
    // field, a constructor parameter and a newInstance parameter.
    return new MainViewModel(application, userRepository, notificationRepository, sharedPreferences, logger);
  }
}

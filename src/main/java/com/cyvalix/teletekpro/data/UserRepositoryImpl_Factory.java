/*
 * Builds UserRepositoryImpl objects from an Application provider and a SharedPreferences provider
 * held by the constructor. Every get() call pulls one value from each, the application first, and
 * creates a new repository through newInstance. DaggerAppComponent wraps this factory in
 * DoubleCheck so that its consumers share one instance.
 */
package com.cyvalix.teletekpro.data;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserRepositoryImpl_Factory implements Factory<UserRepositoryImpl> {
  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public UserRepositoryImpl_Factory(
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public UserRepositoryImpl get() {
    return newInstance(applicationProvider.get(), sharedPreferencesProvider.get());
  }

  public static UserRepositoryImpl_Factory create(
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new UserRepositoryImpl_Factory(applicationProvider, sharedPreferencesProvider);
  }

  /**
   * Callers that already hold both values can construct a repository this way without providers.
   */
  public static UserRepositoryImpl newInstance(Application application,
      SharedPreferences sharedPreferences) {
    return new UserRepositoryImpl(application, sharedPreferences);
  }
}

/*
 * Constructs NotificationRepositoryImpl objects from an Application provider and a
 * SharedPreferences provider. On every call, get() asks both providers for values and passes them
 * to newInstance, which always calls the constructor. Any sharing of one repository therefore has
 * to come from wrapping this factory, as DaggerAppComponent does with DoubleCheck.
 */
package com.cyvalix.teletekpro.data;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationRepositoryImpl_Factory implements Factory<NotificationRepositoryImpl> {
  private final Provider<Application> applicationProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public NotificationRepositoryImpl_Factory(
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.applicationProvider = applicationProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public NotificationRepositoryImpl get() {
    return newInstance(applicationProvider.get(), sharedPreferencesProvider.get());
  }

  public static NotificationRepositoryImpl_Factory create(
      Provider<Application> applicationProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new NotificationRepositoryImpl_Factory(applicationProvider, sharedPreferencesProvider);
  }

  public static NotificationRepositoryImpl newInstance(Application application,
      SharedPreferences sharedPreferences) {
    return new NotificationRepositoryImpl(application, sharedPreferences);
  }
}

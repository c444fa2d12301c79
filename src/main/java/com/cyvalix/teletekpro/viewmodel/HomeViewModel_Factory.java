/*
 * Creates HomeViewModel instances for Dagger. Every get() pulls an Application and a
 * UserRepository from their providers and passes them to newInstance, which calls the constructor.
 */
package com.cyvalix.teletekpro.viewmodel;

import android.app.Application;
import com.cyvalix.teletekpro.data.UserRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  public HomeViewModel_Factory(Provider<Application> applicationProvider, Provider<UserRepository> userRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Each call makes a new HomeViewModel; whether the repository is shared depends on its
    // provider.
    return newInstance(applicationProvider.get(), userRepositoryProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<Application> applicationProvider, Provider<UserRepository> userRepositoryProvider) {
    return new HomeViewModel_Factory(applicationProvider, userRepositoryProvider);
  }

  public static HomeViewModel newInstance(Application application, UserRepository userRepository) {
    return new HomeViewModel(application, userRepository);
  }
}

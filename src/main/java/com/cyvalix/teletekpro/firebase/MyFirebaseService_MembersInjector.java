/*
 * Fills the sharedPreferences field of a MyFirebaseService instance. injectMembers asks the
 * provider for a value on each call and hands it to the static setter, which callers can also use
 * directly.
 */
package com.cyvalix.teletekpro.firebase;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFirebaseService_MembersInjector implements MembersInjector<MyFirebaseService> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public MyFirebaseService_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<MyFirebaseService> create(Provider<SharedPreferences> sharedPreferencesProvider) {
    return new MyFirebaseService_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(MyFirebaseService instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(MyFirebaseService instance, SharedPreferences sharedPreferences) {
    // This is a plain field write from this package. The service holds no preferences until it has
    // been injected.
    instance.sharedPreferences = sharedPreferences;
  }
}

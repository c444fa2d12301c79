/*
 * Fills the sharedPreferences field of a FirebaseSettings instance. injectMembers takes a value
 * from the provider on every call and passes it to the static setter, which can also be called
 * directly with a chosen SharedPreferences.
 */
package com.cyvalix.teletekpro.firebase;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FirebaseSettings_MembersInjector implements MembersInjector<FirebaseSettings> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public FirebaseSettings_MembersInjector(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<FirebaseSettings> create(Provider<SharedPreferences> sharedPreferencesProvider) {
    return new FirebaseSettings_MembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers(FirebaseSettings instance) {
    injectSharedPreferences(instance, sharedPreferencesProvider.get());
  }

  public static void injectSharedPreferences(FirebaseSettings instance, SharedPreferences sharedPreferences) {
    // This writes the field directly, so it must be visible from this package. The value is set
    // after construction, so it is unset until injection runs.
    instance.sharedPreferences = sharedPreferences;
  }
}

/*
 * Exposes AppModule.providesPrefs() as a Factory, and each get() calls the module method again.
 * DaggerAppComponent wraps this factory in DoubleCheck so that the call happens once.
 */
package com.cyvalix.teletekpro.di;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesPrefsFactory implements Factory<SharedPreferences> {
  private final AppModule module;

  public AppModule_ProvidesPrefsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return providesPrefs(module);
  }

  public static AppModule_ProvidesPrefsFactory create(AppModule module) {
    return new AppModule_ProvidesPrefsFactory(module);
  }

  public static SharedPreferences providesPrefs(AppModule instance) {
    // If the module method returns null, this throws NullPointerException with this message
    // instead of passing null on.
    return Preconditions.checkNotNull(instance.providesPrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

/*
 * Supplies the Logger from AppModule to Dagger. Each get() asks the module again, so whether the
 * same Logger comes back depends on the module.
 */
package com.cyvalix.teletekpro.di;

import com.cyvalix.calculator.utils.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesLoggerFactory implements Factory<Logger> {
  private final AppModule module;

  public AppModule_ProvidesLoggerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Logger get() {
    return providesLogger(module);
  }

  public static AppModule_ProvidesLoggerFactory create(AppModule module) {
    return new AppModule_ProvidesLoggerFactory(module);
  }

  public static Logger providesLogger(AppModule instance) {
    // A null from providesLogger throws here instead of reaching a view model.
    return Preconditions.checkNotNull(instance.providesLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

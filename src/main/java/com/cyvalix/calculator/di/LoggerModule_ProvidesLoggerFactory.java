/*
 * Adapts LoggerModule.providesLogger() to the Provider interface: each get() calls the module
 * method again, and the result is checked so a null Logger throws instead of entering the graph.
 */
package com.cyvalix.calculator.di;

import com.cyvalix.calculator.utils.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoggerModule_ProvidesLoggerFactory implements Factory<Logger> {
  private final LoggerModule module;

  public LoggerModule_ProvidesLoggerFactory(LoggerModule module) {
    this.module = module;
  }

  @Override
  public Logger get() {
    // Unscoped here; the component wraps this factory in DoubleCheck to share one Logger.
    return providesLogger(module);
  }

  public static LoggerModule_ProvidesLoggerFactory create(LoggerModule module) {
    return new LoggerModule_ProvidesLoggerFactory(module);
  }

  public static Logger providesLogger(LoggerModule instance) {
    return Preconditions.checkNotNull(instance.providesLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}

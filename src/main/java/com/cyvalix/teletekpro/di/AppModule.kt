/*
 * Supplies the Application it was built with, plus SharedPreferences and a Logger that are scoped
 * so the component creates each only once.
 */
package com.cyvalix.teletekpro.di

import android.app.Application
import android.content.SharedPreferences
import com.cyvalix.calculator.utils.Logger
import com.cyvalix.calculator.utils.LoggerImpl
import com.cyvalix.teletekpro.util.getPrefs
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val application: Application) {
	/**
	 * Unscoped, but it always returns the instance given to the constructor.
	 */
	@Provides
	fun providesApplication(
	): Application {
		return application
	}

	@Provides @Singleton
	fun providesPrefs(
	): SharedPreferences {
		return getPrefs(application)
	}

	@Provides @Singleton
	fun providesLogger(
	): Logger {
		return LoggerImpl()
	}
}

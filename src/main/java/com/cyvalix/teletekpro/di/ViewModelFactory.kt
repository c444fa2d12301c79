/*
 * Creates view models for ViewModelProvider from the Dagger-built map of providers, so view models
 * can take injected constructor arguments.
 */
package com.cyvalix.teletekpro.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class ViewModelFactory @Inject constructor(
	private val providersMap: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {
	override fun <T: ViewModel> create(
		modelClass: Class<T>
	): T {
		// The exact class is looked up first.
		var provider = providersMap[modelClass]
		if (provider == null) {
			// Fall back to a registered superclass of the requested class
			provider = providersMap.entries.find {
				// This matches an entry whose key is the requested class or a subclass of it;
				// asking for ViewModel::class returns whichever entry the map yields first.
				modelClass.isAssignableFrom(it.key)
			}?.value ?: throw IllegalArgumentException("Unknown viewModel class $modelClass")
		}
		// Any exception thrown by get() is rethrown wrapped in a RuntimeException.
		return try {
			@Suppress("UNCHECKED_CAST")
			provider.get() as T
		} catch (e: Exception) {
			throw RuntimeException(e)
		}
	}
}

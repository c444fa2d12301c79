/*
 * Creates view models from Dagger's multibound map of providers, so a ViewModelProvider can build
 * view models that Dagger has wired.
 */
package com.cyvalix.calculator.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

class ViewModelFactory @Inject constructor(
    private val providersMap: @JvmSuppressWildcards Map<Class<out ViewModel>, Provider<ViewModel>>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Safely find viewModelProvider
        val viewModelProvider = providersMap[modelClass] ?: providersMap.entries.firstOrNull { (key, _) ->
            modelClass.isAssignableFrom(key)
        }?.value ?: throw IllegalArgumentException("Unknown viewModel class $modelClass")

        return try {
            @Suppress("UNCHECKED_CAST")
            viewModelProvider.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}

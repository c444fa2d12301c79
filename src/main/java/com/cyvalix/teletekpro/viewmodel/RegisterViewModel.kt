/*
 * Submits a sign-up request and reports its progress through the inherited loading, no-connection
 * and error LiveData plus its own registerLiveData. Connectivity is checked first; then loading is
 * shown and the repository call is subscribed, and either outcome turns loading off before posting
 * its result.
 */
package com.cyvalix.teletekpro.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cyvalix.teletekpro.data.RegisterDetails
import com.cyvalix.teletekpro.data.UserRepository
import com.cyvalix.teletekpro.util.Event
import com.cyvalix.teletekpro.util.isInternetAvailable

import javax.inject.Inject

class RegisterViewModel @Inject constructor(
    application: Application,
    private val userRepository: UserRepository
) : BaseViewModel(application) {
    private val _registerLiveData = MutableLiveData<Event<Boolean>>()

    val registerLiveData: LiveData<Event<Boolean>> = _registerLiveData

    fun register(registerDetails: RegisterDetails) {
        // Without internet only the no-connection event is posted; loading is never turned on, so
        // nothing needs turning off.
        if (!getApplication<Application>().isInternetAvailable()) {
            _noConnectionLiveData.postValue(Event(true))
            return
        }
        _loadingLiveData.postValue(Event(true))

        val disposable = userRepository
            .register(registerDetails.email, registerDetails.password, registerDetails.roleCode, registerDetails.countryCode)
            .subscribe(
                {
                    onRegister()
                },
                {
                    onError(it)
                }
            )
        addDisposable(disposable)
    }

    private fun onRegister() {
        _loadingLiveData.postValue(Event(false))
        _registerLiveData.postValue(Event(true))
    }

    private fun onError(throwable: Throwable) {
        _loadingLiveData.postValue(Event(false))
        // A throwable without a message turns loading off but posts no error event.
        throwable.message?.let { _errorLiveData.postValue(Event(it)) }
    }
}

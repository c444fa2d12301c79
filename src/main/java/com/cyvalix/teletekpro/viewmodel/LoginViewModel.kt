/*
 * Logs a user in with typed or saved credentials and reports the outcome to the view. Both paths
 * run through login, which checks connectivity, shows loading and subscribes to the repository.
 * Success posts the login event, and failures are split between the authentication and shared
 * error streams.
 */
package com.cyvalix.teletekpro.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cyvalix.calculator.utils.Logger
import com.cyvalix.teletekpro.data.UserRepository
import com.cyvalix.teletekpro.util.Event
import com.cyvalix.teletekpro.util.isInternetAvailable

import javax.inject.Inject
import javax.security.auth.login.LoginException

class LoginViewModel @Inject constructor(
    application: Application,
    private val userRepository: UserRepository
    , private val logger: Logger
) : BaseViewModel(application) {
    private val _loginLiveData = MutableLiveData<Event<Boolean>>()
    private val _loginAuthErrorLiveData = MutableLiveData<Event<String>>()
    val loginLiveData: LiveData<Event<Boolean>> = _loginLiveData
    val loginAuthErrorLiveData: LiveData<Event<String>> = _loginAuthErrorLiveData

    fun login(email: String, password: String) {
        if (!getApplication<Application>().isInternetAvailable()) {
            _noConnectionLiveData.postValue(Event(true))
            return
        }

        _loadingLiveData.postValue(Event(true))

        userRepository.login(email, password).subscribe({
            onLogin()
        }, { onError(it) }).also {
            addDisposable(it)
        }
    }

    /**
     * The saved credentials arrive as a pair, with first used as the email and second as the
     * password, and they pass the same connectivity check in login. A failed lookup is only
     * logged, so the view gets no event.
     */
    fun tryToPerformAutomaticLogin() {
        userRepository.getSavedCredentials().subscribe({
            login(it.first, it.second)
        }, {
            it.message?.let { logger.logD(TAG, it) }
        }).also { addDisposable(it) }
    }

    private fun onLogin() {
        _loadingLiveData.postValue(Event(false))
        _loginLiveData.postValue(Event(true))
    }

    /**
     * A LoginException message goes to the authentication error and any other message to the
     * general error; with a null message, only loading is turned off.
     */
    private fun onError(throwable: Throwable) {
        _loadingLiveData.postValue(Event(false))
        throwable.message?.let {
            when(throwable) {
                is LoginException -> _loginAuthErrorLiveData.postValue(Event(it))
                else -> _errorLiveData.postValue(Event(it))
            }
        }
    }
}

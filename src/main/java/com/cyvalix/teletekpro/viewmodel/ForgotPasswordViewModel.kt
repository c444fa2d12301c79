/*
 * Requests a password reset for an email and reports the outcome to the view. sendEmail checks
 * connectivity first, then shows loading and subscribes to the repository call. Each result hides
 * loading and goes to the email-sent stream, the email-specific error stream or the shared error
 * stream.
 */
package com.cyvalix.teletekpro.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cyvalix.teletekpro.data.UserRepository
import com.cyvalix.teletekpro.util.Event
import com.cyvalix.teletekpro.util.isInternetAvailable

import javax.inject.Inject

class ForgotPasswordViewModel @Inject constructor(
    application: Application,
    private val userRepository: UserRepository
) : BaseViewModel(application) {
    private val _emailSentLiveData = MutableLiveData<Event<Boolean>>()
    private val _emailErrorLiveData = MutableLiveData<Event<String>>()
    val emailSentLiveData: LiveData<Event<Boolean>> = _emailSentLiveData
    val emailErrorLiveData: LiveData<Event<String>> = _emailErrorLiveData

    /**
     * Without connectivity, only the no-connection event is posted and loading is never shown.
     */
    fun sendEmail(email: String){
        if (!getApplication<Application>().isInternetAvailable()) {
            _noConnectionLiveData.postValue(Event(true))
            return
        }
        _loadingLiveData.postValue(Event(true))

        userRepository.resetPassword(email).subscribe({
            onEmailSent()
        }, { onError(it) }).also {
            addDisposable(it)
        }
    }

    private fun onEmailSent(){
        _loadingLiveData.postValue(Event(false))
        _emailSentLiveData.postValue(Event(true))
    }

    /**
     * An IllegalArgumentException message goes to the email error and any other message to the
     * general error; a throwable with a null message only turns loading off.
     */
    private fun onError(throwable: Throwable){
        _loadingLiveData.postValue(Event(false))
        throwable.message?.let {
            when(throwable){
                is IllegalArgumentException ->
                    _emailErrorLiveData.postValue(Event(it))
                else -> _errorLiveData.postValue(Event(it))
            }
        }
    }
}

/*
 * Builds an auto-login portal URL from the stored user token as soon as the view model is created,
 * because init starts the lookup. Views observe either the URL or a login-required flag.
 */
package com.cyvalix.teletekpro.viewmodel

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cyvalix.teletekpro.data.UserRepository
import com.cyvalix.teletekpro.util.PortalUrlHelper

import javax.inject.Inject

class HomeViewModel @Inject constructor(
    application: Application,
    private val userRepository: UserRepository
) : BaseViewModel(application) {
    private val _urlLiveData = MutableLiveData<String>()
    val urlLiveData: LiveData<String> = _urlLiveData
    private val _loginRequiredLiveData = MutableLiveData<Boolean>()
    val loginRequiredLiveData: LiveData<Boolean> = _loginRequiredLiveData

    init {
        getToken()
    }

    /**
     * Any failure of the token lookup, whatever its cause, posts true to the login-required flag
     * instead of an error message.
     */
    private fun getToken() {
        userRepository.getUserToken().subscribe({
            _urlLiveData.postValue(PortalUrlHelper.constructAutoLoginPortalURL(it))
        }, {
            _loginRequiredLiveData.postValue(true)
        }).also { addDisposable(it) }
    }
}

/*
 * A base ViewModel that collects Rx subscriptions so they end when the ViewModel is cleared. It
 * also publishes error strings, each wrapped in an Event, through errorLiveData.
 */
package com.cyvalix.calculator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cyvalix.calculator.utils.Event

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel : ViewModel() {

    private val disposables = CompositeDisposable()

    private val _errorLiveData = MutableLiveData<Event<String>>()
    val errorLiveData: LiveData<Event<String>> = _errorLiveData

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected open fun onError(error: String) {
        // postValue lets errors be reported from background threads; the value reaches observers
        // later, on the main thread.
        _errorLiveData.postValue(Event(error))
    }

    override fun onCleared() {
        // clear disposes every added subscription and leaves the container usable.
        disposables.clear()
    }
}

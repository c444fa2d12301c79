/*
 * Base for the view models: subclasses post no-connection, error and loading values through the
 * protected mutable fields, views observe the read-only ones, and Rx subscriptions are collected
 * so they end with the view model.
 */
package com.cyvalix.teletekpro.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.cyvalix.teletekpro.util.Event

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    private val disposables = CompositeDisposable()
    protected val _noConnectionLiveData = MutableLiveData<Event<Boolean>>()
    protected val _errorLiveData = MutableLiveData<Event<String>>()
    protected val _loadingLiveData = MutableLiveData<Event<Boolean>>()

    val noConnectionLiveData: LiveData<Event<Boolean>> = _noConnectionLiveData
    val errorLiveData: LiveData<Event<String>> = _errorLiveData
    val loadingLiveData: LiveData<Event<Boolean>> = _loadingLiveData

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Disposes every registered subscription, so none of them posts a result after the owner is
     * cleared.
     */
    override fun onCleared() {
        disposables.clear()
    }
}

/*
 * Declares the user account operations with RxJava types: queries return Single, actions with no
 * result return Completable, and logout emits Booleans through an Observable.
 */
package com.cyvalix.teletekpro.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import kotlin.Pair

interface UserRepository {


    /**
     * The emitted token type is nullable, so callers must handle a null value.
     */
    fun getUserToken(): Single<String?>

    /**
     * Emits true when the user logged-in, false otherwise
     */
    fun isLoggedIn(): Single<Boolean>

    fun getSavedCredentials(): Single<Pair<String, String>>

    fun login(email: String, password: String): Completable

    fun logout(deleteUserCredentials: Boolean): Observable<Boolean>

    fun register(email: String, password: String, role: String, countryCode: String
    ): Completable


    fun resetPassword(email: String): Completable



}

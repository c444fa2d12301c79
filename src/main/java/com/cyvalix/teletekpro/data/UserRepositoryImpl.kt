package com.cyvalix.teletekpro.data

import android.app.Application
import android.content.SharedPreferences
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.GenericResponse
import com.bratetix.nimbus.ccloud.Nimbus
import com.bratetix.nimbus.ccloud.RegisterResultReceiver
import com.bratetix.nimbus.ccloud.ResetPasswordResultReceiver
import com.bratetix.nimbus.ccloud.RtkResultReceiver
import com.bratetix.nimbus.ccloud.register.UserProfile
import com.bratetix.nimbus.ccloud.rtk.RtkResponse
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.util.set
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.security.auth.login.LoginException

class UserRepositoryImpl @Inject constructor(private val application: Application,
                                             private val sharedPreferences: SharedPreferences)
    : UserRepository {

    override fun isLoggedIn(): Single<Boolean> =
            Single.create<Boolean> {
                val userToken = sharedPreferences.getString("user_token", "")
                it.onSuccess(!userToken.isNullOrEmpty() && checkUserTokenIsValid())
            }.subscribeOn(Schedulers.io())

    override fun getSavedCredentials(): Single<Pair<String, String>> {
        val email = sharedPreferences.getString("user_email", null) ?: ""
        val password = sharedPreferences.getString("user_pass", null) ?: ""
        return Single.create<Pair<String, String>> {
            if (email.isNotEmpty() && password.isNotEmpty()) {
                it.onSuccess(email to password)
            } else it.onError(IllegalStateException(application.getString(R.string.no_credentials)))
        }.subscribeOn(Schedulers.io())
    }

    override fun login(email: String, password: String): Completable = Completable.create {
        Nimbus.requestUserEpsRtk(application, email, password, object : RtkResultReceiver() {
            override fun onSuccess(response: RtkResponse) {
                sharedPreferences["user_token"] = response.ccapi.body.token
                sharedPreferences["user_token_expiry_time"] = response.ccapi.body.expirySeconds
                sharedPreferences["user_email"] = email
                sharedPreferences["user_pass"] = password
                it.onComplete()
            }

            override fun onError(error: Error) =
                    when (error.code) {
                        ERROR_LOGIN_AUTH, ERROR_LOGIN_NOT_ACTIVATED -> {
                            deleteUserCredentials()
                            it.onError(LoginException(application.getString(R.string.error_login_auth)))
                        }
                        else -> it.onError(Throwable(error.message))
                    }
        })
    }.subscribeOn(Schedulers.io())

    override fun logout(deleteUserCredentials: Boolean): Observable<Boolean> =
            Observable.create<Boolean> {
                sharedPreferences["user_token"] = null
                if (deleteUserCredentials) deleteUserCredentials()
                it.onNext(true)
            }.subscribeOn(Schedulers.io())

    override fun getUserToken(): Single<String?> = Single.create<String?> {
        val userToken = sharedPreferences.getString("user_token", null)
        if (userToken != null) {
            it.onSuccess(userToken)
        } else {
            it.onError(IllegalStateException())
        }
    }.subscribeOn(Schedulers.io())

    override fun register(email: String, password: String, role: String, countryCode: String): Completable =
            Completable.create {
                Nimbus.requestUserRegister(
                        application,
                        email,
                        password,
                        UserProfile(role = role, countryCode = countryCode),
                        object : RegisterResultReceiver() {
                            override fun onSuccess(response: GenericResponse) = it.onComplete()

                            override fun onError(error: Error) {
                                it.onError(Throwable(error.message))
                            }
                        })
            }.subscribeOn(Schedulers.io())

    override fun resetPassword(email: String): Completable =
            Completable.create {
                Nimbus.requestResetPassword(
                        application, email,
                        object : ResetPasswordResultReceiver() {
                            override fun onSuccess(response: GenericResponse) = it.onComplete()

                            override fun onError(error: Error) {
                                 when(error.code) {
                                     ERROR_LOGIN_AUTH -> {
                                         it.onError(IllegalArgumentException(application.getString(R.string.error_login_auth)))
                                     }
                                     ERROR_LOGIN_NO_SUCH_EMAIL -> {
                                         it.onError(IllegalArgumentException(application.getString(R.string.error_login_no_such_email)))
                                     }
                                     else -> it.onError(Throwable(error.message))
                                 }
                            }
                        })
            }.subscribeOn(Schedulers.io())

    // The stored expiry time is compared in seconds against the current time.
    private fun checkUserTokenIsValid() =
            sharedPreferences.getString("user_token_expiry_time", ZERO_MILLIS)?.let {
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) < it.toLong()
            } == true

    internal fun deleteUserCredentials() {
        sharedPreferences["user_email"] = null
        sharedPreferences["user_pass"] = null
    }
}

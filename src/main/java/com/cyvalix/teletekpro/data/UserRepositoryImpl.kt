/*
 * Keeps the user's session and saved login in shared preferences, and wraps the callback-based
 * Nimbus cloud calls in RxJava types that run on the io scheduler. A successful login stores the
 * token, its expiry and the email, with the password encrypted by a Keystore AES key. isLoggedIn
 * later needs both a token and an unexpired expiry, and getSavedCredentials decrypts the password
 * for automatic login. Rejected logins clear the saved email and password, and so does logout when
 * asked, while logout always clears the token.
 */
package com.cyvalix.teletekpro.data

import android.app.Application
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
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
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.inject.Inject
import javax.security.auth.login.LoginException

class UserRepositoryImpl @Inject constructor(private val application: Application,
                                             private val sharedPreferences: SharedPreferences)
    : UserRepository {

    /**
     * Emits true only when a non-empty token is stored and checkUserTokenIsValid finds its expiry
     * still ahead; a missing token counts as logged out.
     */
    override fun isLoggedIn(): Single<Boolean> =
            Single.create<Boolean> {
                val userToken = sharedPreferences.getString("user_token", "")
                it.onSuccess(!userToken.isNullOrEmpty() && checkUserTokenIsValid())
            }.subscribeOn(Schedulers.io())

    /**
     * Both values are read when this method is called, not on subscription. An exception from
     * decryptPassword is thrown inside Single.create, which RxJava passes to onError.
     */
    override fun getSavedCredentials(): Single<Pair<String, String>> {
        val email = sharedPreferences.getString("user_email", null) ?: ""
        val password = sharedPreferences.getString("user_pass", null) ?: ""
        return Single.create<Pair<String, String>> {
            if (email.isNotEmpty() && password.isNotEmpty()) {
                it.onSuccess(email to decryptPassword(password))
            } else it.onError(IllegalStateException(application.getString(R.string.no_credentials)))
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Completes only when Nimbus calls back. The email and encrypted password are stored so that
     * getSavedCredentials can repeat this login later.
     */
    override fun login(email: String, password: String): Completable = Completable.create {
        Nimbus.requestUserEpsRtk(application, email, password, object : RtkResultReceiver() {
            override fun onSuccess(response: RtkResponse) {
                sharedPreferences["user_token"] = response.ccapi.body.token
                sharedPreferences["user_token_expiry_time"] = response.ccapi.body.expirySeconds
                sharedPreferences["user_email"] = email
                sharedPreferences["user_pass"] = encryptPassword(password)
                it.onComplete()
            }

            // Codes ERROR_LOGIN_AUTH and ERROR_LOGIN_NOT_ACTIVATED clear the saved email and
            // password, so automatic login does not retry them, and surface as LoginException. Any
            // other code keeps them and passes the server message on.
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

    /**
     * The token is always cleared, so isLoggedIn then returns false. The email and password stay
     * for automatic login unless deleteUserCredentials is true.
     */
    override fun logout(deleteUserCredentials: Boolean): Observable<Boolean> =
            Observable.create<Boolean> {
                sharedPreferences["user_token"] = null
                if (deleteUserCredentials) deleteUserCredentials()
                it.onNext(true)
            }.subscribeOn(Schedulers.io())

    /**
     * Reports an IllegalStateException without a message when no token is stored, as after logout.
     */
    override fun getUserToken(): Single<String?> = Single.create<String?> {
        val userToken = sharedPreferences.getString("user_token", null)
        if (userToken != null) {
            it.onSuccess(userToken)
        } else {
            it.onError(IllegalStateException())
        }
    }.subscribeOn(Schedulers.io())

    /**
     * Nothing is stored locally, so isLoggedIn stays false until a separate login.
     */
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
                                 // Maps the two known codes to IllegalArgumentException with
                                 // localized text and passes any other server message through as a
                                 // plain Throwable.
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
                // Example: at 1,700,000,000,500 ms the left side is 1,700,000,000, so a stored
                // expiry of 1700000100 is valid, and the ZERO_MILLIS default of 0 never is.
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) < it.toLong()
            } == true

    /**
     * The password is kept for the automatic login in encrypted form only: AES-GCM with a key that
     * stays in the Android Keystore, stored as the Base64 of the IV followed by the ciphertext.
     */
    private fun encryptPassword(password: String): String {
        // Initialising without parameters lets the cipher choose a fresh IV, which must be kept
        // with the ciphertext for decryptPassword.
        val cipher = Cipher.getInstance(PASSWORD_CIPHER).apply { init(Cipher.ENCRYPT_MODE, passwordKey()) }
        // For an 8-byte password the result is 12 IV bytes, 8 ciphertext bytes and a 16-byte tag:
        // 36 bytes, which encode to 48 Base64 characters.
        return Base64.encodeToString(cipher.iv + cipher.doFinal(password.toByteArray()), Base64.NO_WRAP)
    }

    // A value that does not decrypt, such as a password stored before it was encrypted, throws,
    // and the automatic login is skipped until the user logs in again.
    private fun decryptPassword(stored: String): String {
        val bytes = Base64.decode(stored, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(PASSWORD_CIPHER).apply {
            // The first GCM_IV_SIZE bytes are taken as the IV, so this layout must match
            // encryptPassword.
            init(Cipher.DECRYPT_MODE, passwordKey(), GCMParameterSpec(GCM_TAG_BITS, bytes, 0, GCM_IV_SIZE))
        }
        // The remaining bytes hold ciphertext and tag, and doFinal checks the tag before it
        // returns the plaintext.
        return String(cipher.doFinal(bytes, GCM_IV_SIZE, bytes.size - GCM_IV_SIZE))
    }

    /**
     * Loads the Keystore, which load(null) must do before use. Returns the key under
     * PASSWORD_KEY_ALIAS if present and otherwise creates it, so later calls reuse it and
     * passwords stored earlier stay decryptable.
     */
    private fun passwordKey(): SecretKey =
            KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }.getKey(PASSWORD_KEY_ALIAS, null) as SecretKey?
                    ?: KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE).apply {
                        init(KeyGenParameterSpec.Builder(PASSWORD_KEY_ALIAS,
                                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                                .build())
                    }.generateKey()

    /**
     * Leaves the token in place and removes only the data for automatic login, after which
     * getSavedCredentials reports no credentials.
     */
    internal fun deleteUserCredentials() {
        sharedPreferences["user_email"] = null
        sharedPreferences["user_pass"] = null
    }

    private companion object {
        const val ANDROID_KEY_STORE = "AndroidKeyStore"
        const val PASSWORD_KEY_ALIAS = "user_pass_key"
        const val PASSWORD_CIPHER = "AES/GCM/NoPadding"
        /**
         * The IV length that decryptPassword splits off must equal the length of cipher.iv written
         * by encryptPassword.
         */
        const val GCM_IV_SIZE = 12
        const val GCM_TAG_BITS = 128
    }
}

/*
 * Lazily created single holder that hands out the messaging token, reading the cached copy from
 * SharedPreferences or fetching it from FirebaseMessaging and caching it. Preferences are injected
 * in the constructor, so TeletekPROApplication.injector must be ready before the first getInstance
 * call.
 */
package com.cyvalix.teletekpro.firebase

import android.content.SharedPreferences
import com.google.firebase.messaging.FirebaseMessaging
import com.cyvalix.teletekpro.TeletekPROApplication
import com.cyvalix.teletekpro.util.set
import javax.inject.Inject

class FirebaseSettings private constructor() {
	@Inject lateinit var sharedPreferences: SharedPreferences

	init {
		TeletekPROApplication.injector.inject(this)
	}

	fun getToken(
		onTokenReceived: (token: String) -> Unit
	) {
		// let returns the callback's Unit, so the remote fetch runs only when no token is cached;
		// if the fetch fails, the callback is never called.
		sharedPreferences.getString("firebase_token", null)?.let {
			onTokenReceived(it)
		} ?: FirebaseMessaging.getInstance().token.addOnCompleteListener {
			if (it.isSuccessful) {
				onTokenReceived(it.result!!)
				// MyFirebaseService.onNewToken writes this same key when the token changes.
				sharedPreferences["firebase_token"] = it.result
			}
		}
	}

	companion object {
		private var instance: FirebaseSettings? = null

		fun getInstance(
		): FirebaseSettings {
			return instance ?: FirebaseSettings().also {
				instance = it
			}
		}
	}
}

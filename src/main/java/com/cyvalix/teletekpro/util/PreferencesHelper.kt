/*
 * Stores and reads typed values in one private SharedPreferences file through indexing operators:
 * prefs[key] = value writes and prefs.get<T>(key) reads. Each write goes through a private edit
 * helper that applies the change on its own.
 */
package com.cyvalix.teletekpro.util

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

const val FIREBASE_TOKEN = "firebase_token"

const val USER_TOKEN = "user_token"

const val USER_TOKEN_EXPIRY_TIME = "user_token_expiry_time"

const val USER_UNIQUE_ID = "user_unique_id"

const val USER_EMAIL = "user_email"

const val USER_PASS = "user_pass"

const val ACTIVE_PN_CHANNELS = "active_pn_channels"

const val LAST_USER_TOKEN_PN = "last_user_token"

fun getPrefs(application: Application): SharedPreferences =
    application.getSharedPreferences("PreferencesHelper", Context.MODE_PRIVATE)

/**
 * Each call opens one editor and calls apply() on it, which updates memory at once and writes to
 * disk in the background.
 */
private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
    val editor = this.edit()
    operation(editor)
    editor.apply()
}

operator fun SharedPreferences.set(key: String, value: Any?) {
    // is String? also matches null, so a null value goes to putString; any other unsupported type
    // throws.
    when (value) {
        is String? -> edit { it.putString(key, value) }
        is Boolean -> edit { it.putBoolean(key, value) }
        is Int -> edit { it.putInt(key, value) }
        is Long -> edit { it.putLong(key, value) }
        is Float -> edit { it.putFloat(key, value) }
        else -> throw IllegalArgumentException("Wrong value type.")
    }
}

inline operator fun <reified T : Any> SharedPreferences.get(
    key: String,
    defaultValue: T? = null
): T? {
    // T must be reified to read T::class; with no default, a missing key gives null, false or -1.
    return when (T::class)  {
        String::class -> getString(key, defaultValue as? String)
        Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false)
        Int::class -> getInt(key, defaultValue as? Int ?: -1)
        Long::class -> getLong(key, defaultValue as? Long ?: -1)
        Float::class -> getFloat(key, defaultValue as? Float ?: -1f)
        else -> throw IllegalArgumentException("Wrong default value type.")
    } as T?
}

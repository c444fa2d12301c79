/*
 * Holds the optional email and password passed when navigating to the login screen, which
 * LoginFragment reads through navArgs to prefill its fields. It converts them to and from a Bundle
 * or a SavedStateHandle under the keys "email" and "password". When a key is missing, reading
 * gives null, which matches the constructor defaults, so a round trip always returns equal values.
 */
package com.cyvalix.teletekpro.ui.login

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class LoginFragmentArgs(
    val email: String? = null,
    val password: String? = null
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val result = Bundle()
        // putString writes the key even for a null value, so fromBundle finds the key and reads
        // null back.
        result.putString("email", this.email)
        result.putString("password", this.password)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("email", this.email)
        result.set("password", this.password)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LoginFragmentArgs {
            // The bundle's class loader is set to this class's loader before any values are read
            // from it.
            bundle.classLoader = LoginFragmentArgs::class.java.classLoader
            val __email : String?
            if (bundle.containsKey("email")) {
                __email = bundle.getString("email")
            } else {
                __email = null
            }
            val __password : String?
            if (bundle.containsKey("password")) {
                __password = bundle.getString("password")
            } else {
                __password = null
            }
            return LoginFragmentArgs(
                    __email,
                    __password
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): LoginFragmentArgs {
            val __email : String?
            if (savedStateHandle.contains("email")) {
                // A key that is present but holds null also yields null, the same as an absent
                // key.
                __email = savedStateHandle["email"]
            } else {
                __email = null
            }
            val __password : String?
            if (savedStateHandle.contains("password")) {
                __password = savedStateHandle["password"]
            } else {
                __password = null
            }
            return LoginFragmentArgs(
                    __email,
                    __password
            )
        }
    }
}

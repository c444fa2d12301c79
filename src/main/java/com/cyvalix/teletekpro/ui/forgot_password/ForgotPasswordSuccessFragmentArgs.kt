/*
 * Reads the navigation arguments of the forgot-password success screen from a Bundle. fromBundle
 * fails with IllegalArgumentException when "email" is absent or null, so a returned instance
 * always carries an email.
 */
package com.cyvalix.teletekpro.ui.forgot_password

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * Arguments for ForgotPasswordSuccessFragment. email is required and never null.
 */
data class ForgotPasswordSuccessFragmentArgs(
    val email: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ForgotPasswordSuccessFragmentArgs {
            // The Bundle's class loader is set to this class's loader before any value is read.
            bundle.classLoader = ForgotPasswordSuccessFragmentArgs::class.java.classLoader
            val __email : String?
            if (bundle.containsKey("email")) {
                __email = bundle.getString("email")
                if (__email == null) {
                    // A key that is present but holds null is rejected like a missing key, though
                    // with its own message.
                    throw IllegalArgumentException("Argument \"email\" is marked as non-null but was passed a null value.")
                }
            } else {
                // There is no default value, so a Bundle without "email" cannot produce arguments.
                throw IllegalArgumentException("Required argument \"email\" is missing and does not have an android:defaultValue")
            }
            return ForgotPasswordSuccessFragmentArgs(__email)
        }
    }
}

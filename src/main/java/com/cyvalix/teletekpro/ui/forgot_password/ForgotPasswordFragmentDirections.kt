/*
 * Builds the navigation actions leaving the forgot-password screen. success carries the email in a
 * Bundle under the key "email", while register uses R.id.register with no arguments.
 */
package com.cyvalix.teletekpro.ui.forgot_password

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.cyvalix.teletekpro.R

class ForgotPasswordFragmentDirections private constructor() {
    private data class Success(val email: String) : NavDirections {
        override val actionId: Int = R.id.success

        /**
         * A new Bundle is built on every read, so callers never share one instance.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putString("email", this.email)
            return result
        }
    }

    companion object {
        fun success(email: String): NavDirections = Success(email)

        fun register(): NavDirections = ActionOnlyNavDirections(R.id.register)
    }
}

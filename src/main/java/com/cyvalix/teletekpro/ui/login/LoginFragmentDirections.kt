/*
 * Provides the three argument-free navigation actions the login screen uses: home, forgot password
 * and register. The private constructor leaves the companion functions as the only entry point.
 */
package com.cyvalix.teletekpro.ui.login

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.cyvalix.teletekpro.R

class LoginFragmentDirections private constructor() {
    companion object {
        fun home(): NavDirections = ActionOnlyNavDirections(R.id.home)

        fun forgotPassword(): NavDirections = ActionOnlyNavDirections(R.id.forgot_password)

        fun register(): NavDirections = ActionOnlyNavDirections(R.id.register)
    }
}

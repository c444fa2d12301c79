/*
 * Builds the navigation directions for the forgot-password success screen. Register is a plain
 * action with no arguments, and login is an action that carries the email and an optional password
 * as Bundle arguments.
 */
package com.cyvalix.teletekpro.ui.forgot_password

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.cyvalix.teletekpro.R

class ForgotPasswordSuccessFragmentDirections private constructor() {
  private data class Login(
    val email: String,
    val password: String?,
  ) : NavDirections {
    override val actionId: Int = R.id.login

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("email", this@Login.email)
        result.putString("password", this@Login.password)
        return result
      }
  }

  companion object {
    fun register(): NavDirections = ActionOnlyNavDirections(R.id.register)

    /**
     * Password defaults to null, so callers can pass only the email; the Bundle then still holds a
     * "password" key with a null value.
     */
    fun login(email: String, password: String? = null): NavDirections = Login(email, password)
  }
}

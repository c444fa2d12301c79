/*
 * Builds the navigation actions that leave this screen. terms and policy carry only an action id
 * and no arguments, while success wraps RegisterDetails. The private constructor leaves the
 * companion functions as the only way to obtain these actions.
 */
package com.cyvalix.teletekpro.ui.register

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.data.RegisterDetails
import java.io.Serializable

class RegisterPolicyFragmentDirections private constructor() {
  private data class Success(
    val details: RegisterDetails
  ) : NavDirections {
    override val actionId: Int = R.id.success

    @Suppress("CAST_NEVER_SUCCEEDS")
    override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(RegisterDetails::class.java)) {
        result.putParcelable("details", this.details as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(RegisterDetails::class.java)) {
        result.putSerializable("details", this.details as Serializable)
      } else {
        throw UnsupportedOperationException(RegisterDetails::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }

  companion object {
    fun terms(): NavDirections = ActionOnlyNavDirections(R.id.terms)

    fun policy(): NavDirections = ActionOnlyNavDirections(R.id.policy)

    fun success(details: RegisterDetails): NavDirections = Success(details)
  }
}

/*
 * Builds the navigation action to the policy screen, carrying a RegisterDetails object under the
 * "details" key.
 */
package com.cyvalix.teletekpro.ui.register

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.data.RegisterDetails
import java.io.Serializable

class RegisterFragmentDirections private constructor() {
  /**
   * Because it is a data class, two actions holding equal details compare equal.
   */
  private data class RegisterPolicy(
    val details: RegisterDetails
  ) : NavDirections {
    override val actionId: Int = R.id.register_policy

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The type is checked each time arguments is read. Parcelable is preferred and
        // Serializable is the fallback; a type that implements neither throws
        // UnsupportedOperationException at that point.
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
    fun registerPolicy(details: RegisterDetails): NavDirections = RegisterPolicy(details)
  }
}

/*
 * Holds the single RegisterDetails argument for this screen and converts it to and from a Bundle
 * and a SavedStateHandle under the key "details". Each conversion picks its storage by checking at
 * runtime whether RegisterDetails is Parcelable, then Serializable, and throws
 * UnsupportedOperationException if it is neither. Reading throws IllegalArgumentException when the
 * key is absent or maps to null, so every constructed instance holds a non-null details. The
 * fragment obtains it through navArgs, and RegisterPolicyFragmentDirections writes the same key.
 */
package com.cyvalix.teletekpro.ui.register

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.cyvalix.teletekpro.data.RegisterDetails
import java.io.Serializable

data class RegisterPolicyFragmentArgs(
  val details: RegisterDetails
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is tested first, so a type that implements both interfaces is stored as a
    // Parcelable.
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

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(RegisterDetails::class.java)) {
      // This uses the same Parcelable-then-Serializable order as toBundle, so both forms store the
      // value the same way.
      result.set("details", this.details as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(RegisterDetails::class.java)) {
      result.set("details", this.details as Serializable)
    } else {
      throw UnsupportedOperationException(RegisterDetails::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): RegisterPolicyFragmentArgs {
      // The bundle is given the app's class loader so it can unmarshal the RegisterDetails class
      // when reading.
      bundle.setClassLoader(RegisterPolicyFragmentArgs::class.java.classLoader)
      val __details : RegisterDetails?
      if (bundle.containsKey("details")) {
        if (Parcelable::class.java.isAssignableFrom(RegisterDetails::class.java) ||
            Serializable::class.java.isAssignableFrom(RegisterDetails::class.java)) {
          // The untyped, deprecated Bundle.get is cast to a nullable type here; a wrong type under
          // the key would fail at this cast.
          __details = bundle.get("details") as RegisterDetails?
        } else {
          throw UnsupportedOperationException(RegisterDetails::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but mapped to null is rejected just like a missing key, keeping
        // the constructor's non-null parameter valid.
        if (__details == null) {
          throw IllegalArgumentException("Argument \"details\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"details\" is missing and does not have an android:defaultValue")
      }
      return RegisterPolicyFragmentArgs(__details)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RegisterPolicyFragmentArgs {
      val __details : RegisterDetails?
      if (savedStateHandle.contains("details")) {
        if (Parcelable::class.java.isAssignableFrom(RegisterDetails::class.java) ||
            Serializable::class.java.isAssignableFrom(RegisterDetails::class.java)) {
          // The value type is inferred from the nullable RegisterDetails declaration.
          __details = savedStateHandle["details"]
        } else {
          throw UnsupportedOperationException(RegisterDetails::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__details == null) {
          throw IllegalArgumentException("Argument \"details\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"details\" is missing and does not have an android:defaultValue")
      }
      return RegisterPolicyFragmentArgs(__details)
    }
  }
}

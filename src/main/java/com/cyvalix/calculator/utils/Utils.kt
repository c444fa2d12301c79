/*
 * Helpers that read values from the current theme's attributes, hide the soft keyboard, and turn
 * an error-name string into a localized, centered toast. The extension functions delegate to the
 * plain functions of the same name. Callers can use either form.
 */
package com.cyvalix.calculator.utils

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import androidx.annotation.AttrRes

import com.cyvalix.calculator.R

fun getPrimaryColor(context: Context) = getColorForAttr(context, R.attr.calcPrimaryColor)

// Extension forms of the plain helpers in this file, for the callers that use them as extensions.
@JvmName("getPrimaryColorOf") fun Context.getPrimaryColor(): Int = getPrimaryColor(this)
/**
 * Each JvmName gives the extension its own JVM name, because an extension compiles to a static
 * method with the receiver as first parameter. Without it, that method would clash with the plain
 * function's signature.
 */
@JvmName("getStringForAttrOf") fun Context.getStringForAttr(@AttrRes attr: Int): String = getStringForAttr(this, attr)
@JvmName("hideKeyboardOf") fun Activity.hideKeyboard(): Unit = hideKeyboard(this)
@JvmName("displayErrorOf") fun Context.displayError(error: String): Unit = displayError(this, error)

fun getColorForAttr(context: Context, @AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    // Passing true makes the theme follow attribute references down to the final value, so data
    // holds the color itself rather than a reference.
    context.theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}

fun getThemeResId(context: Context, @AttrRes themeRes: Int, defaultThemeResId: Int): Int {
    val outValue = TypedValue()
    // Falls back to defaultThemeResId only when the theme does not define the attribute at all.
    return if (context.theme.resolveAttribute(themeRes, outValue, true)) {
        outValue.resourceId
    } else {
        defaultThemeResId
    }
}

fun getStringForAttr(context: Context, @AttrRes attr: Int): String {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attr, typedValue, true)
    return typedValue.string.toString()
}

fun hideKeyboard(activity: Activity) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly. With no focused
    // view, the token is null and no focus is cleared.
    imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    activity.currentFocus?.clearFocus()
}

fun displayError(context: Context, error: String) {
    // The error is compared with enum constant names, so "ERROR_OVERLOAD" maps to the overload
    // text. Any other string falls to the general message, including "NORMAL" or a raw exception
    // message.
    val errorMessage: String = when (error) {
        CalculationResult.ERROR_NO_DEVICES.name -> {
            context.getString(R.string.calc_error_no_devices)
        }
        CalculationResult.ERROR_OVERLOAD.name -> {
            context.getString(R.string.calc_error_overload)
        }
        CalculationResult.ERROR_HIGH_RESISTANCE.name -> {
            context.getString(R.string.calc_error_high_resistance)
        }
        CalculationResult.ERROR_INCORRECT_TONE_TYPE.name -> {
            context.getString(R.string.calc_error_incorrect_tone_type, MIN_TONE_TYPE, MAX_TONE_TYPE)
        }
        CalculationResult.ERROR_INCORRECT_DEVICE_COUNT.name -> {
            context.getString(R.string.calc_error_incorrect_device_count, MAX_DEVICE_COUNT)
        }
        CalculationResult.ERROR_INCORRECT_REMOTE_INDICATORS.name -> {
            context.getString(R.string.calc_error_incorrect_remote_indicators_count)
        }
        else -> {
            context.getString(R.string.calc_error_general)
        }
    }

    // The toast shows for the long duration, centered on screen with no offset.
    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG)
        .apply {
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
}

/*
 * Logging contract with debug and error calls; the error message and throwable are optional.
 */
package com.cyvalix.calculator.utils

interface Logger {
    fun logD(tag: String, message: String)
    fun logE(tag: String, message: String? = null, throwable: Throwable? = null)
}

/*
 * Forwards debug and error log calls to android.util.Log, with the tag, message and throwable
 * passed on unchanged.
 */
package com.cyvalix.calculator.utils

import android.util.Log

/**
 * Logger that writes to Logcat.
 */
class LoggerImpl : Logger {
    override fun logD(tag: String, message: String) {
        Log.d(tag, message)
    }

    override fun logE(tag: String, message: String?, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}

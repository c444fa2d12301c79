/*
 * Source-only annotation, usable on types, classes, properties and parameters, whose companion
 * names six blob-storage error strings: five limit-exceeded cases at minute, daily, weekly,
 * monthly and maximum scope, plus SERVER_ERROR.
 */
package com.bratetix.nimbus.ccloud

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class StoreBlobError {
    companion object {
        const val MINUTE_LIMIT_EXCEEDED = "MINUTE_LIMIT_EXCEEDED"
        const val DAILY_LIMIT_EXCEEDED = "DAILY_LIMIT_EXCEEDED"
        const val WEEKLY_LIMIT_EXCEEDED = "WEEKLY_LIMIT_EXCEEDED"
        const val MONTHLY_LIMIT_EXCEEDED = "MONTHLY_LIMIT_EXCEEDED"
        const val MAXIMUM_LIMIT_EXCEEDED = "MAXIMUM_LIMIT_EXCEEDED"
        const val SERVER_ERROR = "SERVER_ERROR"
    }
}

/*
 * Source-only annotation for types and classes; its companion groups three message-category
 * strings, and it performs no runtime check.
 */
package com.bratetix.nimbus.ccloud

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class MessageCenterCategory {
    companion object {
        const val NOT_RECOGNIZED = "NOT_RECOGNIZED"
        const val SAFE_EVENT = "SAFE_EVENT"
        const val GENERIC_EVENT = "GENERIC_EVENT"
    }
}

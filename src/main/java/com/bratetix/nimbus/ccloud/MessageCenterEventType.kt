/*
 * Source-only annotation for types and classes that collects ten string constants naming
 * message-center event types, each constant's value equal to its own name.
 */
package com.bratetix.nimbus.ccloud

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class MessageCenterEventType {
    companion object {
        const val ALARMS = "ALARMS"
        const val BURGLAR_ALARMS = "BURGLAR_ALARMS"
        const val ANOMALIES = "ANOMALIES"
        const val EXCLUSIONS = "EXCLUSIONS"
        const val SABOTAGE = "SABOTAGE"
        const val PIN_GENERATION = "PIN_GENERATION"
        /**
         * The declaration is split across two lines, but the value still equals the constant's own
         * name.
         */
        const val
                USER_ADD_ACKNOWLEDGMENT = "USER_ADD_ACKNOWLEDGMENT"
        const val NO_TYPE = "NO_TYPE"
        const val NOT_RECOGNIZED = "NOT_RECOGNIZED"
        const val OTHER = "OTHER"
    }
}

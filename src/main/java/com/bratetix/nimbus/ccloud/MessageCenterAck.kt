/*
 * Declares a source-only annotation for types and classes whose companion holds the acknowledgment
 * string constants TRUE and FALSE.
 */
package com.bratetix.nimbus.ccloud

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class MessageCenterAck {
    companion object {
        const val TRUE = "TRUE"
        const val FALSE = "FALSE"
    }
}

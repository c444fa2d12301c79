/*
 * Source-only annotation whose companion gives DEFAULT_PRIORITY as the integer 0, unlike the
 * string constants of its sibling annotations.
 */
package com.bratetix.nimbus.ccloud

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS
)
@Retention(AnnotationRetention.SOURCE)
annotation class MessageCenterPriority {
    companion object {
        const val DEFAULT_PRIORITY =0
    }
}

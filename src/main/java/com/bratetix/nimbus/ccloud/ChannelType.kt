/*
 * Names the allowed channel type string values, and the annotation itself is kept only in source.
 */
package com.bratetix.nimbus.ccloud

/*
 * Type of the channel
 *
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
annotation class ChannelType {
    companion object {
        const val PUSH_MOBILE = "PUSH_MOBILE"
    }
}

package com.bratetix.nimbus.ccloud

/*
 * Name of the client type
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
annotation class ChannelClientType {
    /**
     * The annotation is source-only, so these constants are plain strings at runtime.
     */
    companion object {
        const val MOBILE = "MOBILE"
    }
}

package com.bratetix.nimbus.ccloud

/*
 * Name of the channel context or just what the settings are about
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
annotation class ChannelContext {
    /**
     * The annotation is source-only, so these constants are plain strings at runtime.
     */
    companion object {
        const val CCTV = "CCTV"
        const val DOMO = "DOMO"
        const val SAFE = "SAFE"
        const val VIP = "VIP"
    }
}

/*
 * Source-only annotation whose companion holds two status string constants, accepted and declined.
 */
package com.bratetix.nimbus.ccloud

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
annotation class DocumentStatus {
    companion object {
        const val ACCEPTED = "accepted"
        const val DECLINED = "declined"
    }
}

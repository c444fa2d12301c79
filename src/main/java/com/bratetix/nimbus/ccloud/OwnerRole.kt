/*
 * Source-only annotation, also allowed on value parameters, whose companion names two role
 * strings, OWNER and INSTALLER.
 */
package com.bratetix.nimbus.ccloud

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS,AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class OwnerRole {
    companion object {
        const val OWNER = "OWNER"
        const val INSTALLER = "INSTALLER"
    }
}

/*
 * Limits annotated strings to the two role names declared in the companion.
 */
package com.bratetix.nimbus.ccloud

import androidx.annotation.StringDef

@StringDef(
    UserRole.INSTALLER,
    UserRole.USER
)
@kotlin.annotation.Target(
    AnnotationTarget.TYPE,
    AnnotationTarget.CLASS
)
/**
 * Lint alone checks this at compile time, so runtime strings pass unchecked.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class UserRole {
    companion object {
        const val INSTALLER: String = "INSTALLER"
        const val USER: String = "USER"
    }
}

/*
 * Limits annotated strings to the eight user-type names declared in the companion, checked by lint
 * at compile time only.
 */
package com.bratetix.nimbus.ccloud

import androidx.annotation.StringDef

/**
 * Any constant added to the companion must also be listed here, or lint will flag its use.
 */
@StringDef(
    UserType.END_USER,
    UserType.INSTALLER,
    UserType.ARCHITECT,
    UserType.DESIGNER,
    UserType.BUILDING_MANAGER,
    UserType.DISTRIBUTOR,
    UserType.SYSTEM_INTEGRATOR,
    UserType.EXCELLENCE_PARTNER
)
/**
 * Unlike ThirdPartyType, value parameters are not among the listed targets.
 */
@kotlin.annotation.Target(
    AnnotationTarget.TYPE,
    AnnotationTarget.CLASS
)
@Retention(AnnotationRetention.SOURCE)
annotation class UserType {
    companion object {
        const val END_USER: String = "END_USER"
        /**
         * Same text as UserRole.INSTALLER, but the two annotations are checked separately.
         */
        const val INSTALLER: String = "INSTALLER"
        const val ARCHITECT: String = "ARCHITECT"
        const val DESIGNER: String = "DESIGNER"
        const val BUILDING_MANAGER: String = "BUILDING_MANAGER"
        const val DISTRIBUTOR: String = "DISTRIBUTOR"
        const val SYSTEM_INTEGRATOR: String = "SYSTEM_INTEGRATOR"
        const val EXCELLENCE_PARTNER: String = "EXCELLENCE_PARTNER"
    }
}

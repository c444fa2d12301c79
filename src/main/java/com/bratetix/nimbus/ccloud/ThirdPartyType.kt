/*
 * Limits annotated strings to the two integration names declared in the companion.
 */
package com.bratetix.nimbus.ccloud

import androidx.annotation.StringDef

@StringDef(
    ThirdPartyType.ALEXA,
    ThirdPartyType.SONOS
)
@kotlin.annotation.Target(
    AnnotationTarget.TYPE,
    AnnotationTarget.CLASS,
    AnnotationTarget.VALUE_PARAMETER
)
/**
 * With SOURCE retention, lint alone checks the values and nothing checks them at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class ThirdPartyType {

    companion object {
        const val ALEXA = "ALEXA"
        const val SONOS = "SONOS"
    }
}

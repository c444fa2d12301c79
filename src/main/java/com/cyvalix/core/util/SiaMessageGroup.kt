/*
 * Groups of SIA messages, each group carrying a string value used for it.
 */
package com.cyvalix.core.util

enum class SiaMessageGroup(val value: String) {
    NONE(""),
    ALARM("ALARM"),
    FIRE("FIRE"),
    TAMPER("TAMPER"),
    MEDICAL("MEDICAL"),
    ARM("ARM"),
    PANIC("PANIC"),
    TROUBLE("TROUBLE"),
    SPECIAL("SPECIAL"),
    INFO("INFO")
}

/*
 * Row kinds that choose the colors and borders of list item backgrounds.
 */
package com.cyvalix.core.util

enum class SystemListItemType {
    REGULAR,
    ALARM,
    RESTORE,
    LOG,
    LOG_SEEN,
    REGULAR_ARMED,
    REGULAR_DISARMED
}

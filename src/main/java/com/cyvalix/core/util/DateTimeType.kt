/*
 * Chooses whether formatTime renders date and time, date only, or time only.
 */
package com.cyvalix.core.util

enum class DateTimeType {
    DATETIME,
    DATE,
    TIME
}

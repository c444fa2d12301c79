/*
 * Parses server timestamps in the fixed DATE_FORMAT pattern and either reformats them for the
 * device locale or turns them into epoch milliseconds; each helper has an extension twin that
 * forwards to it.
 */
package com.cyvalix.core.util

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

const val DATE_FORMAT = "yyyy-MM-dd HH:mm:ss"

const val EMPTY_STATE = "-"
const val EMPTY_STRING = ""
const val EMPTY_SPACE = " "


fun formatTime(dateTime: String, returnType: DateTimeType = DateTimeType.DATETIME): String {
    return try {
        val inputFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
        // parse reads only a leading match, so text after the seconds is ignored; input that fails
        // to parse reaches the catch and yields EMPTY_STATE.
        val date = inputFormat.parse(dateTime)

        date?.let {
            when (returnType) {
                DateTimeType.DATETIME -> DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(it)
                DateTimeType.DATE -> DateFormat.getDateInstance(DateFormat.SHORT).format(it)
                DateTimeType.TIME -> DateFormat.getTimeInstance(DateFormat.MEDIUM).format(it)
            }
        } ?: EMPTY_STATE

    } catch (e: ParseException) {
        EMPTY_STATE
    }
}

@JvmName("formatTimeOf")
fun String.formatTime(returnType: DateTimeType = DateTimeType.DATETIME): String = formatTime(this, returnType)

fun formatServerDateTimeInMillis(dateTime: String): Long? {
    val inputFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
    return try {
        inputFormat.parse(dateTime)?.time
    } catch (e: Exception) {
        null
    }
}

@JvmName("formatServerDateTimeInMillisOf")
fun String.formatServerDateTimeInMillis(): Long? = formatServerDateTimeInMillis(this)

/**
 * Pads to two digits only: 7 becomes 07, 12 stays 12, and 100 keeps all three digits.
 */
fun padNum(number: Int): String {
    return if (number < 10) "0$number" else number.toString()
}

@JvmName("padNumOf") fun Int.padNum(): String = padNum(this)

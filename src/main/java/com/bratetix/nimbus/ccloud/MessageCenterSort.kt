/*
 * Source-only annotation listing string sort keys for message-center results. Nine fields each
 * have an ascending and a descending key, giving eighteen constants. Every value is the field name
 * followed by _ASC or _DESC.
 */
package com.bratetix.nimbus.ccloud

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Target(AnnotationTarget.TYPE, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class MessageCenterSort {
    /**
     * Each pair differs only in its suffix, so a new sortable field needs both an _ASC and a _DESC
     * constant.
     */
    companion object {
        const val DATE_ASC = "DATE_ASC"
        const val DATE_DESC = "DATE_DESC"
        const val TITLE_ASC = "TITLE_ASC"
        const val TITLE_DESC = "TITLE_DESC"
        const val DESCRIPTION_ASC = "DESCRIPTION_ASC"
        const val DESCRIPTION_DESC = "DESCRIPTION_DESC"
        const val CATEGORY_ASC = "CATEGORY_ASC"
        const val CATEGORY_DESC = "CATEGORY_DESC"
        const val PRIORITY_ASC = "PRIORITY_ASC"
        const val PRIORITY_DESC = "PRIORITY_DESC"
        const val DESTAUTHID_ASC = "DESTAUTHID_ASC"
        const val DESTAUTHID_DESC = "DESTAUTHID_DESC"
        const val SOURCEDEVICEID_ASC = "SOURCEDEVICEID_ASC"
        const val SOURCEDEVICEID_DESC= "SOURCEDEVICEID_DESC"
        const val ACK_ASC = "ACK_ASC"
        const val ACK_DESC = "ACK_DESC"
        const val EXPIREDATE_ASC = "EXPIREDATE_ASC"
        const val EXPIREDATE_DESC = "EXPIREDATE_DESC"
    }
}

/*
 * Enumerates three site categories: residential, commercial and tertiary.
 */
package com.bratetix.nimbus.ccloud.sites

enum class SiteRequestType() {
    RESIDENTIAL,
    COMMERCIAL,
    TERTIARY
}

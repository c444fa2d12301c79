package com.cyvalix.teletekpro.ui

/**
 * Fixed request code used for notification-related calls from this activity.
 */
private const val NOTIFICATION_CODE = 101

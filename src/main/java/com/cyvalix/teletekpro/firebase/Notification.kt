/*
 * Gson target for the notification JSON; fields absent from it stay null.
 */
package com.cyvalix.teletekpro.firebase

data class Notification(
	val sound: String? = null,
	val title: String? = null,
	val body: String? = null
)

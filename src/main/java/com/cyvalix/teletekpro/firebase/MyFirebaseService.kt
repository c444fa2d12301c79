/*
 * Handles Firebase messaging callbacks: new tokens are saved under firebase_token, and data
 * messages carrying a JSON notification are shown as system notifications that open MainActivity.
 * Messages are shown only while a user_token is stored. The companion fields are shared by every
 * service instance in the process and suppress an identical notification repeated within the time
 * window.
 */
package com.cyvalix.teletekpro.firebase

import android.app.PendingIntent
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.cyvalix.teletekpro.CHANNEL_MESSAGE_ID
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.TeletekPROApplication
import com.cyvalix.teletekpro.ui.MainActivity
import com.cyvalix.teletekpro.util.set
import javax.inject.Inject

private const val NOTIFICATION_TAG = "notification"

class MyFirebaseService : FirebaseMessagingService() {
	companion object {
		/**
		 * Length of the duplicate window, in milliseconds.
		 */
		const val NOTIFY_TIME_SAME_NOTIFICATION = 5000L

		/**
		 * Pre-incremented before each post, so the first id is 0 and each notification gets its
		 * own id instead of replacing the previous one.
		 */
		var notificationId = -1
		var lastNotification: Notification? = null
		var lastNotificationTime = 0L
	}

	@Inject lateinit var sharedPreferences: SharedPreferences

	override fun onCreate() {
		super.onCreate()
		// Runs before onNewToken and onMessageReceived, which both read sharedPreferences.
		TeletekPROApplication.injector.inject(this)
	}

	override fun onNewToken(
		token: String
	) {
		sharedPreferences["firebase_token"] = token
	}

	override fun onMessageReceived(
		message: RemoteMessage
	) {
		super.onMessageReceived(message)

		// Without a stored user_token, the message is dropped.
		if (sharedPreferences.getString("user_token", null) == null) {
			return
		}

		// A message without the notification key, or whose payload is not a JSON object, is ignored.
		val notificationStr = message.data[NOTIFICATION_TAG] ?: return
		// The elvis operator also drops a null parse result.
		val notification = try {
			Gson().fromJson(notificationStr, Notification::class.java)
		} catch (exception: JsonParseException) { null } ?: return

		// Drop a repeat of the last notification arriving within NOTIFY_TIME_SAME_NOTIFICATION ms
		if (notification == lastNotification && (System.currentTimeMillis() - lastNotificationTime) < NOTIFY_TIME_SAME_NOTIFICATION) {
			// Example: an equal payload 3000 ms after the last shown one is dropped, while at 6000
			// ms it is shown. Equality is the data class's, over sound, title and body.
			return
		}

		try {
			val mainActivityIntent = Intent(
				this, MainActivity::class.java
			)
			// Request code 0 and the same intent each time yield one PendingIntent shared by all
			// notifications.
			val mainActivityPendingIntent = PendingIntent.getActivity(
				this, 0, mainActivityIntent, PendingIntent.FLAG_IMMUTABLE
			)
			// BigTextStyle shows the full body when the notification is expanded, and
			// setContentText gives the collapsed line.
			val systemNotification = NotificationCompat.Builder(
				this, CHANNEL_MESSAGE_ID
			).setSmallIcon(
				R.drawable.ic_notification
			).setContentTitle(
				notification.title
			).setStyle(
				NotificationCompat.BigTextStyle().bigText(notification.body)
			).setContentText(
				notification.body
			).setContentIntent(
				mainActivityPendingIntent
			).setAutoCancel(true).build()

			NotificationManagerCompat.from(this).notify(
				++notificationId, systemNotification
			)

			// Recorded only after notify succeeds; an exception while building or posting is
			// discarded and leaves the previous record in place.
			lastNotification = notification
			lastNotificationTime = System.currentTimeMillis()
		} catch (
			exception: Exception
		) { }
	}
}

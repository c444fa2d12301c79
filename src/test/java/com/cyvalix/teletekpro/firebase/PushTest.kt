/*
 * Tests push notifications end to end against the test cloud behind app.cloud. It covers how a
 * stored Firebase token becomes a cloud channel at log-in, at start and during device setup, and
 * how log-out removes channels, retrying after a network loss. It also covers how incoming
 * messages become system notifications. Each test launches the app through PortalApp and drives it
 * through MyFirebaseService, the side menu or MainViewModel. It then waits with SystemScheduler
 * until the stored preferences and the cloud user's channels settle.
 */
package com.cyvalix.teletekpro.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.lifecycle.ViewModelProvider
import cloud.Account
import cloud.Resource
import com.bratetix.nimbus.ccloud.Nimbus
import com.bratetix.nimbus.ccloud.channel.BulkChannelsResponse
import com.cyvalix.teletekpro.PortalApp
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.SystemScheduler
import com.cyvalix.teletekpro.StartApp
import com.cyvalix.teletekpro.data.NotificationRepositoryImpl
import com.cyvalix.teletekpro.ui.MainActivity
import com.cyvalix.teletekpro.viewmodel.MainViewModel
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.time.Instant
import java.util.TimeZone
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * Set by each test; stopCloud checks isInitialized, so a test that fails before launching
     * leaves nothing to stop.
     */
    private lateinit var app: PortalApp

    @After
    fun stopCloud() { if (::app.isInitialized) app.cloud.stop() }

    private val prefs get() = app.prefs
    private fun pref(key: String) = prefs.getString(key, null)
    /**
     * Runs block on the cloud account for PortalApp.EMAIL while holding the lock on the cloud
     * state; the !! throws if that account is missing.
     */
    private fun <T> user(block: Account.() -> T) = synchronized(app.cloud.state) { app.cloud.state.users[PortalApp.EMAIL]!!.block() }
    /**
     * Calls deepCopy on each channel while the lock is held, so assertions read a snapshot rather
     * than objects the cloud may still change.
     */
    private fun channels() = user { channels.values.map { it.deepCopy() } }
    /**
     * Each call builds a new service instance through Robolectric, with its onCreate run.
     */
    private fun service() = Robolectric.buildService(MyFirebaseService::class.java).create().get()

    /** Logs in with a push token stored, and waits for the channel the log-in registers. */
    private fun loggedInWithToken(token: String = "fcm-token") {
        // The token is handed to the service before log-in, so log-in finds it stored and
        // registers a channel for it.
        app = PortalApp.launch()
        service().onNewToken(token)
        app.logIn()
        // The stored active-channel list appears only after the registration completes, so this
        // wait marks its end.
        SystemScheduler.runUntil { pref("active_pn_channels") != null }
    }

    /** What [block] starts through RxJava's io scheduler is queued, or done, when it returns. */
    private fun onTheCallingThread(block: () -> Unit) {
        // The trampoline scheduler runs io work on this thread instead of a pool, so block's
        // network calls have finished or failed when it returns; reset in finally restores the
        // default schedulers even if block throws.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try { block() } finally { RxJavaPlugins.reset() }
        // Work that those calls posted to the app's scheduler is run now.
        SystemScheduler.runQueuedWork()
    }

    private fun logOutFromTheMenu() = app.main.findViewById<View>(R.id.menu_item_logout).performClick()

    @Test
    fun aNewTokenIsStoredAndLogInRegistersItsChannelWithTheCloud() {
        val zone = TimeZone.getDefault()
        // Log-in runs with a default zone nine hours from UTC, so an expiry worked out in local
        // time but written as UTC would miss the two-minute window below; the old zone is restored
        // even if log-in fails.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+09:00"))
        try { loggedInWithToken("fcm-token-1") } finally { TimeZone.setDefault(zone) }
        assertEquals("fcm-token-1", pref("firebase_token"))
        val channel = channels().single()
        assertEquals("push_mobile", channel["channelType"].asString)
        // The channel's client id is the stored unique id in lower case.
        assertEquals(pref("user_unique_id")!!.lowercase(), channel["clientId"].asString)
        assertEquals("fcm-token-1", channel["token"].asString)
        // Gap between the expected and the stored expiry; abs() accepts either side, covering the
        // time between registration and this check.
        val expiry = Duration.between(Instant.now().plusMillis(31557600000), Instant.parse(channel["expiresAt"].asString))
        assertTrue("expires at ${channel["expiresAt"]}", expiry.abs() < Duration.ofMinutes(2))
        // active_pn_channels is a JSON array of channel ids, here holding one, such as ["abc"].
        assertEquals("[\"${channel["channelId"].asString}\"]", pref("active_pn_channels"))
        // After registration the user token is also kept as last_user_token, which log-out clears.
        assertEquals(pref("user_token"), pref("last_user_token"))
    }

    @Test
    fun aStoredEmptyChannelListIsRegisteredAgainAtStart() {
        loggedInWithToken()
        // The cloud has no channels and the app stores an empty list; a start must treat this as
        // not registered.
        user { channels.clear() }
        prefs.edit().putString("active_pn_channels", "[]").commit()
        StartApp.launch()
        // Waits for both the new cloud channel and the rewritten stored list.
        SystemScheduler.runUntil { channels().isNotEmpty() && pref("active_pn_channels") != "[]" }
        assertEquals("[\"${channels().single()["channelId"].asString}\"]", pref("active_pn_channels"))
    }

    @Test
    fun logOutRemovesTheChannels() {
        loggedInWithToken()
        logOutFromTheMenu()
        // Removal empties both the cloud's channels and the stored list.
        SystemScheduler.runUntil { channels().isEmpty() && pref("active_pn_channels") == null }
        assertNull(pref("last_user_token"))
    }

    @Test
    fun aFailedRemovalIsRetriedWhenTheNetworkComesBack() {
        loggedInWithToken()
        // Points the cloud client away from the test cloud, so the removal request at log-out
        // fails.
        Nimbus.setCloudUrl("http://127.0.0.1:1/")
        // Running on the calling thread makes the failed request finish before the checks.
        onTheCallingThread { logOutFromTheMenu() }
        // The session ends even though removal failed, while the channel, the stored list and
        // last_user_token stay for a retry.
        assertNull(pref("user_token"))
        assertEquals(1, channels().size)
        assertTrue(pref("active_pn_channels") != null && pref("last_user_token") != null)

        Nimbus.setCloudUrl(app.cloud.baseUrl)
        val connectivity = app.main.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Calls onAvailable on every registered network callback, as when the network returns,
        // which must trigger the retried removal.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        SystemScheduler.runUntil { channels().isEmpty() && pref("active_pn_channels") == null }
        assertNull(pref("last_user_token"))
    }

    @Test
    fun theCurrentDevicesGetAChannelEachInOneBulkRequest() {
        loggedInWithToken("fcm-token-2")
        // Two random device uuids, each added below as a resource of the cloud user.
        val devices = List(2) { UUID.randomUUID().toString() }
        user { resources += devices.map { Resource(UUID.randomUUID().toString(), it, it.take(8), "Panel", "SAFE", null) } }
        val viewModel = ViewModelProvider(app.main, app.main.viewModelFactory)[MainViewModel::class.java]
        // The same token as at log-in, so each device channel must carry it.
        viewModel.setupDevicesNotificationsFromCurrentDevices("fcm-token-2")
        SystemScheduler.runUntil { channels().size == 2 && pref("active_pn_channels")!!.contains(devices[0]) }
        // Exactly two channels, each tied to one device, in the order the devices were given.
        assertEquals(devices, channels().map { it["remoteDevice"].asJsonObject["uuid"].asString })
        assertTrue(channels().all { it["token"].asString == "fcm-token-2" && it["clientId"].asString == pref("user_unique_id")!!.lowercase() })
        val ids = channels().map { it["channelId"].asString }
        assertEquals(ids.joinToString(",", "[", "]") { "\"$it\"" }, pref("active_pn_channels"))

        var bulk: BulkChannelsResponse? = null
        // Reads the channels back through the app's bulk query, which must list the same ids in
        // the same order.
        NotificationRepositoryImpl(app.main.application, prefs).channelsBulk(pref("user_token")!!).subscribe { bulk = it }
        SystemScheduler.runUntil { bulk != null }
        assertEquals(ids, bulk!!.map { it.channelId })

        // With no devices left, a second setup must leave the stored list as it was rather than
        // empty it.
        user { resources.clear() }
        val before = pref("active_pn_channels")
        onTheCallingThread { viewModel.setupDevicesNotificationsFromCurrentDevices("fcm-token-2") }
        assertEquals(before, pref("active_pn_channels"))
    }

    @Test
    fun withNoStoredTokenLogInGoesOnWithoutAChannel() {
        app = PortalApp.launch()
        // Firebase is initialized at launch even though no token has arrived.
        assertTrue(FirebaseApp.getApps(app.main).isNotEmpty())
        app.logIn()
        // No token is stored, so log-in completes without registering any channel.
        SystemScheduler.runQueuedWork()
        assertTrue(channels().isEmpty())
        assertNull(pref("active_pn_channels"))
    }

    /**
     * Builds a data-only message whose notification entry is JSON text with a title, body and
     * sound.
     */
    private fun message(title: String, body: String) = RemoteMessage.Builder("homepush")
        .addData("notification", """{"title":"$title","body":"$body","sound":"default"}""").build()

    /**
     * Every notification posted so far, read from Robolectric's NotificationManager shadow.
     */
    private val notifications get() = shadowOf(app.main.getSystemService(NotificationManager::class.java)).allNotifications

    @Test
    fun aMessageBecomesANotificationThatOpensTheApp() {
        app = PortalApp.loggedIn()
        service().onMessageReceived(message("Door", "Front door open"))
        // single() fails unless exactly one notification was posted.
        val shown = notifications.single()
        assertEquals("TTEPro_Notifications", shown.channelId)
        val channel = app.main.getSystemService(NotificationManager::class.java).getNotificationChannel(shown.channelId)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
        assertEquals(R.drawable.ic_notification, shown.smallIcon.resId)
        assertEquals("Door", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Front door open", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun aRepeatWithinFiveSecondsUnreadableMessagesAndMessagesWithNoUserAreDropped() {
        app = PortalApp.loggedIn()
        val service = service()
        // One message without a notification entry and one with truncated JSON: neither is shown.
        service.onMessageReceived(RemoteMessage.Builder("homepush").addData("other", "x").build())
        service.onMessageReceived(RemoteMessage.Builder("homepush").addData("notification", "{\"title\":").build())
        assertEquals(0, notifications.size)
        service.onMessageReceived(message("Fault", "Battery low"))
        // The same message sent again straight away is dropped; a different body sent next is
        // shown.
        service.onMessageReceived(message("Fault", "Battery low"))
        assertEquals(1, notifications.size)
        service.onMessageReceived(message("Fault", "Mains lost"))
        assertEquals(2, notifications.size)

        logOutFromTheMenu()
        // Once log-out has cleared the user token, even a new message is dropped.
        SystemScheduler.runUntil { pref("user_token") == null }
        service.onMessageReceived(message("Alarm", "Zone 2"))
        assertEquals(2, notifications.size)
    }
}

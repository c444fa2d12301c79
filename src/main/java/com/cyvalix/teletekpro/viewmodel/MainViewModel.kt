/*
 * Tracks the signed-in state and logout for the UI, and keeps this device's push-notification
 * channels registered with the backend in step with the session. Each repository call is
 * subscribed here and handed to addDisposable; a success is posted to LiveData or written to
 * SharedPreferences, and a failure is only logged under TAG. The preferences are the state shared
 * between methods: user_token selects whom to register for, active_pn_channels holds a JSON list
 * of channel ids, and last_user_token records the token those channels were registered with.
 * checkLoggedIn leads into checkNotificationSubscription, and a successful logout leads into
 * uninstallChannels.
 */
package com.cyvalix.teletekpro.viewmodel

import android.app.Application
import android.content.SharedPreferences

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bratetix.nimbus.ccloud.ChannelInfo
import com.bratetix.nimbus.ccloud.RemoteDevice
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvalix.calculator.utils.Logger
import com.cyvalix.teletekpro.data.NotificationRepository
import com.cyvalix.teletekpro.data.UserRepository
import com.cyvalix.teletekpro.util.Event
import com.cyvalix.teletekpro.util.set

import java.util.ArrayList

import javax.inject.Inject

class MainViewModel @Inject constructor(
    application: Application,
    private val userRepository: UserRepository,
    private val notificationRepository: NotificationRepository,
    private val sharedPreferences: SharedPreferences,
    private val logger: Logger
) : BaseViewModel(application) {
    private val _isLoggedInLiveData = MutableLiveData<Event<Boolean>>()
    private val _logoutLiveData = MutableLiveData<Event<Boolean>>()

    val isLoggedInLiveData: LiveData<Event<Boolean>> = _isLoggedInLiveData
    val logoutLiveData: LiveData<Event<Boolean>> = _logoutLiveData

    /**
     * The result is posted first and then passed on, so a false result skips the notification
     * check.
     */
    fun checkLoggedIn() {
        val disposable = userRepository
            .isLoggedIn()
            .subscribe(
                {
                    _isLoggedInLiveData.postValue(Event(it))
                    checkNotificationSubscription(it)
                },
                { logger.logE(TAG, it.message) }
            )
        addDisposable(disposable)
    }

    fun logout(deleteUserCredentials: Boolean) {
        val disposable = userRepository
            .logout(deleteUserCredentials)
            .subscribe({ onLogout() }, { logger.logE(TAG, it.message) })
        addDisposable(disposable)
    }

    /**
     * Runs only after a successful logout and reads last_user_token rather than user_token to find
     * the channels to remove.
     */
    private fun onLogout() {
        _logoutLiveData.postValue(Event(true))
        uninstallChannels()
    }

    /**
     * Nothing happens without a stored user_token. On success the returned channel id replaces the
     * stored list as a one-element JSON array, e.g. id abc becomes ["abc"], and the token used is
     * saved for later uninstalling.
     */
    fun setupDevicesNotifications(firebaseToken: String) {
        sharedPreferences.getString("user_token", null)?.let { userToken ->
            val disposable = notificationRepository.addNotificationChannel(userToken, firebaseToken)
                .subscribe(
                    {
                        sharedPreferences["active_pn_channels"] = Gson().toJson(arrayListOf(it.channelId))
                        sharedPreferences["last_user_token"] = userToken
                    },
                    { logger.logE(TAG, it.message) }
                )
            addDisposable(disposable)
        }
    }

    /**
     * Add notification channel for each current device.
     */
    fun setupDevicesNotificationsFromCurrentDevices(firebaseToken: String) {
        // Filled inside the success callback, one entry per device, and sent as a whole; each call
        // starts a fresh list.
        val channelsInfo = ArrayList<ChannelInfo>()

        // Each device becomes a PUSH_MOBILE channel keyed by its uuid, with the Firebase token as
        // both channel and VoIP token and a missing deviceModelId replaced by an empty string.
        sharedPreferences.getString("user_token", null)?.let { userToken ->
            val disposable = notificationRepository.getSystems(userToken)
                .subscribe(
                    { resourceListGetDevicesResponse ->
                        resourceListGetDevicesResponse.forEach { device ->
                            val channelInfo = ChannelInfo(
                                channelType = "PUSH_MOBILE",
                                channelId = device.uuid,
                                channelVoipToken = firebaseToken,
                                expiresAt = notificationRepository.getNotificationExpirationDateString(),
                                channelToken = firebaseToken,
                                channelContext = "SAFE",
                                profileId = device.ownerAuthenticationId,
                                enabled = true,
                                remoteDevice = RemoteDevice(device.uuid, "SAFE", device.deviceModelId ?: "")
                            )
                            channelsInfo.add(channelInfo)
                        }

                        // Called once after the loop, so all devices go in a single request.
                        sendNotificationChannels(userToken, channelsInfo)
                    },
                    { logger.logE(TAG, it.message) }
                )
            addDisposable(disposable)
        }
    }

    /**
     * Send to backend list with channel info to be added.
     */
    private fun sendNotificationChannels(userToken: String, channelsInfo: ArrayList<ChannelInfo>) {
        if (channelsInfo.isNotEmpty()) {
            val disposable = notificationRepository.addNotificationChannels(userToken, channelsInfo)
                .subscribe(
                    {
                        // The ids saved come from the backend's response, not from the list that
                        // was sent.
                        val channelIds = ArrayList<String>()
                        it.forEach { channel ->
                            channelIds.add(channel.channelId)
                        }
                        sharedPreferences["active_pn_channels"] = Gson().toJson(channelIds)
                        sharedPreferences["last_user_token"] = userToken
                    },
                    { logger.logE(TAG, it.message) }
                )
            addDisposable(disposable)
        }
    }

    /**
     * Skipped when no last_user_token is stored. Both keys are cleared only on success, so after a
     * failed uninstall active_pn_channels stays set for checkForUnsuccessfulUnsubscribeChannels to
     * retry.
     */
    private fun uninstallChannels() {
        sharedPreferences.getString("last_user_token", null)?.let { lastUserToken ->
            val disposable = notificationRepository.uninstallChannels(lastUserToken)
                .subscribe({
                    sharedPreferences["active_pn_channels"] = null
                    sharedPreferences["last_user_token"] = null
                }, {
                    logger.logE(TAG, it.message)
                })
            addDisposable(disposable)
        }
    }

    /**
     * A missing, empty or whitespace-only id is replaced by CLIENT_ID plus the current time in
     * milliseconds, e.g. CLIENT-ID-ANDROID12345 at millisecond 12345; an existing id is kept.
     */
    fun createUniqueId() {
        val userUniqueId = sharedPreferences.getString("user_unique_id", null)
        if (userUniqueId.isNullOrBlank()) {
            sharedPreferences["user_unique_id"] = "$CLIENT_ID${System.currentTimeMillis()}"
        }
    }

    /**
     * Sets up the notification channel again when the stored list of active channels is empty.
     */
    private fun checkNotificationSubscription(isLoggedIn: Boolean) {
        if (isLoggedIn) {
            val type = object : TypeToken<ArrayList<String>>() {}.type
            // With no stored list at all nothing is done; only a list that parses to null or is
            // empty, e.g. "[]", triggers re-registration, and only if firebase_token is stored.
            sharedPreferences.getString("active_pn_channels", null)?.let { json ->
                val activePnChannels = Gson().fromJson<ArrayList<String>>(json, type)
                if (activePnChannels == null || activePnChannels.isEmpty()) {
                    sharedPreferences.getString("firebase_token", null)?.let {
                        setupDevicesNotifications(it)
                    }
                }
            }
        }
    }

    /**
     * Uninstalls channels that are still stored as active while no user token is present.
     */
    fun checkForUnsuccessfulUnsubscribeChannels() {
        val userToken = sharedPreferences.getString("user_token", null)
        val activePnChannels = sharedPreferences.getString("active_pn_channels", null)
        // The check is on the raw JSON string, so a stored "[]" still counts as active and
        // triggers an uninstall.
        if (userToken.isNullOrEmpty() && !activePnChannels.isNullOrEmpty()) {
            uninstallChannels()
        }
    }
}

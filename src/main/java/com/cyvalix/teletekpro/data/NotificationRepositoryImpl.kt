/*
 * Wraps the callback-based Nimbus requests in RxJava Observables: each method issues one request
 * when subscribed, on the io scheduler, and turns the receiver's onSuccess into a single item
 * followed by completion and its onError into an error carrying the Nimbus message. The three
 * channel calls that need a device id read it from SharedPreferences under user_unique_id, with a
 * fixed fallback when none is stored. Single-channel registration also sends the Firebase token
 * and the expiration string built by the interface's default method.
 */
package com.cyvalix.teletekpro.data

import android.app.Application
import android.content.SharedPreferences

import com.bratetix.nimbus.ccloud.BulkChannelResultReceiver
import com.bratetix.nimbus.ccloud.ChannelInfo
import com.bratetix.nimbus.ccloud.EmptyResponse
import com.bratetix.nimbus.ccloud.Error
import com.bratetix.nimbus.ccloud.Nimbus
import com.bratetix.nimbus.ccloud.RemoteDevice
import com.bratetix.nimbus.ccloud.ResourceListGetDevicesReceiver
import com.bratetix.nimbus.ccloud.SingleChannelResultReceiver
import com.bratetix.nimbus.ccloud.UninstallChannelsResultReceiver
import com.bratetix.nimbus.ccloud.channel.BulkChannelsResponse
import com.bratetix.nimbus.ccloud.channel.Channel
import com.bratetix.nimbus.ccloud.resourcelist.ResourceListGetDevicesResponse
import com.cyvalix.teletekpro.BuildConfig

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.util.UUID

import javax.inject.Inject

/**
 * Implementation of [NotificationRepository] interface.
 *
 * Comelit nimbus library is used inside this implementation.
 *
 * @property application Injected [Application] object.
 */
class NotificationRepositoryImpl @Inject constructor(
    private val application: Application,
    private val sharedPreferences: SharedPreferences
) :
    NotificationRepository {
    /**
     * Nothing is sent until subscription, since Observable.create runs its block once per
     * subscriber; each new subscriber therefore triggers a fresh device list request.
     */
    override fun getSystems(userToken: String): Observable<ResourceListGetDevicesResponse> {
        return Observable.create<ResourceListGetDevicesResponse> { subscriber ->
            Nimbus.requestResourceListGetDevices(application, userToken,
                object : ResourceListGetDevicesReceiver() {
                    // The Nimbus error is wrapped in a plain Throwable that keeps only its message
                    // text, prefixed with the request name.
                    override fun onError(error: Error) {
                        subscriber.onError(Throwable("Nimbus list devices - ${error.message}"))
                        subscriber.onComplete()
                    }

                    override fun onSuccess(response: ResourceListGetDevicesResponse) {
                        subscriber.onNext(response)
                        subscriber.onComplete()
                    }
                })
        }.subscribeOn(Schedulers.io())
    }

    override fun addNotificationChannel(
        userToken: String,
        firebaseToken: String
    ): Observable<Channel> {
        return Observable.create<Channel> { subscriber ->
            val channelUid = UUID.randomUUID().toString()
            // A missing stored id falls back to CLIENT-ID-ANDROID, so every install without one
            // registers under that same id.
            val uniqueId = sharedPreferences.getString("user_unique_id", null)
                ?: "CLIENT-ID-ANDROID"
            // A fresh random UUID names the channel on each call, so repeated subscriptions
            // register separate channels; the Firebase token is passed in two argument positions,
            // and the app id is the package name plus the -android suffix.
            Nimbus.requestAddChannel(
                application, userToken, "PUSH_MOBILE", channelUid,
                "MOBILE", uniqueId, application.packageName + APP_BUNDLE_SUFFIX,
                BuildConfig.VERSION_NAME, true, firebaseToken, getNotificationExpirationDateString(),
                firebaseToken, "SAFE",
                "0", RemoteDevice("", "", ""),
                object : SingleChannelResultReceiver() {
                    override fun onError(error: Error) {
                        subscriber.onError(Throwable("Nimbus Notification channels - ${error.message}"))
                        subscriber.onComplete()
                    }

                    override fun onSuccess(response: Channel) {
                        subscriber.onNext(response)
                        subscriber.onComplete()
                    }
                })
        }.subscribeOn(Schedulers.io())
    }

    override fun addNotificationChannels(
        userToken: String,
        channelsInfo: List<ChannelInfo>
    ): Observable<BulkChannelsResponse> {
        return Observable.create<BulkChannelsResponse> { subscriber ->
            val uniqueId = sharedPreferences.getString("user_unique_id", null)
                ?: "CLIENT-ID-ANDROID"
            // Unlike the single-channel call, the plain package name is sent here without the
            // suffix, and the per-channel details come from channelsInfo as given.
            Nimbus.requestAddChannels(
                application, userToken, "PUSH_MOBILE",
                "MOBILE", uniqueId, application.packageName,
                BuildConfig.VERSION_NAME, channelsInfo,
                object : BulkChannelResultReceiver() {
                    override fun onError(error: Error) {
                        subscriber.onError(Throwable("Nimbus Notification channels - ${error.message}"))
                        subscriber.onComplete()
                    }

                    override fun onSuccess(response: BulkChannelsResponse) {
                        subscriber.onNext(response)
                        subscriber.onComplete()
                    }
                })
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Sends only the user token, without the stored device id, and emits the bulk channel response
     * as one item.
     */
    override fun channelsBulk(userToken: String): Observable<BulkChannelsResponse> {
        return Observable.create<BulkChannelsResponse> { subscriber ->
            Nimbus.requestChannelsBulk(application, userToken,
                object : BulkChannelResultReceiver() {
                    override fun onError(error: Error) {
                        subscriber.onError(Throwable("Nimbus bulk Notification channels - ${error.message}"))
                        subscriber.onComplete()
                    }

                    override fun onSuccess(response: BulkChannelsResponse) {
                        subscriber.onNext(response)
                        subscriber.onComplete()
                    }
                })
        }.subscribeOn(Schedulers.io())
    }

    override fun uninstallChannels(userToken: String): Observable<EmptyResponse> {
        return Observable.create<EmptyResponse> { subscriber ->
            val uniqueId = sharedPreferences.getString("user_unique_id", null)
                ?: "CLIENT-ID-ANDROID"
            // The uninstall is scoped by the PUSH_MOBILE type and by the same stored or fallback
            // device id that the add calls send.
            Nimbus.requestChannelsUninstall(application, userToken, "PUSH_MOBILE",
                uniqueId, object : UninstallChannelsResultReceiver() {
                    override fun onError(error: Error) {
                        subscriber.onError(Throwable("Nimbus Notification channels uninstall - ${error.message}"))
                        subscriber.onComplete()
                    }

                    override fun onSuccess(response: EmptyResponse) {
                        subscriber.onNext(response)
                        subscriber.onComplete()
                    }
                })
        }.subscribeOn(Schedulers.io())
    }
}

/**
 * Appended to the package name only in addNotificationChannel.
 */
private const val APP_BUNDLE_SUFFIX = "-android"

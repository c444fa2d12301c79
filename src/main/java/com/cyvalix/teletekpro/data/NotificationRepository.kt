/*
 * Contract for listing devices and for registering, fetching and removing push notification
 * channels in the Nimbus cloud, each call keyed by a user token and returning an Observable. A
 * default method also builds the expiration timestamp sent with a new channel.
 */
package com.cyvalix.teletekpro.data

import com.bratetix.nimbus.ccloud.ChannelInfo
import com.bratetix.nimbus.ccloud.EmptyResponse
import com.bratetix.nimbus.ccloud.channel.BulkChannelsResponse
import com.bratetix.nimbus.ccloud.channel.Channel
import com.bratetix.nimbus.ccloud.resourcelist.ResourceListGetDevicesResponse

import io.reactivex.Observable

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

interface NotificationRepository {

    fun getSystems(userToken: String): Observable<ResourceListGetDevicesResponse>
    fun addNotificationChannel(userToken: String, firebaseToken: String): Observable<Channel>
    fun addNotificationChannels(
        userToken: String,
        channelsInfo: List<ChannelInfo>
    ): Observable<BulkChannelsResponse>

    fun channelsBulk(userToken: String): Observable<BulkChannelsResponse>
    fun uninstallChannels(userToken: String): Observable<EmptyResponse>

    fun getNotificationExpirationDateString(): String {
        val dateFormat = SimpleDateFormat(DATE_FORMAT_PATTERN)
        // The pattern ends in a literal Z, so the time is written in UTC.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        // Adds 31,557,600,000 ms, which is 365.25 days, to the current time; the pattern fixes
        // seconds and milliseconds at zero, so a UTC time of 14:05:47.318 is written as
        // 14:05:00.000Z.
        val expirationTime = Calendar.getInstance().timeInMillis + 31557600000
        return dateFormat.format(Date(expirationTime))
    }

}

private const val DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:00.000'Z'"

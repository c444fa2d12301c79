/*
 * Shared video constants; the MEDIA_ values are per-media options and the VLC_ARGUMENT_ values are
 * LibVLC start-up options that VideoFullScreenActivity passes for LIVE playback.
 */
@file:JvmName("VideoPreviewKt")

package com.cyvalix.core.components.video

const val ADD_SOURCE = "Add source link first"
const val SOURCE_ISSUE = "Source link issue"
const val NO_ALPHA = 255
const val FRAME_TIME = 2000L
const val MEDIA_NETWORK = ":network-caching=150"
const val MEDIA_CLOCK_JITTER = ":clock-jitter=0"
const val MEDIA_CLOCK_SYN = ":clock-synchro=0"
const val VLC_ARGUMENT_NO_DROP_LATE_FRAMES = "--no-drop-late-frames"
const val VLC_ARGUMENT_NO_SKIP_FRAMES = "--no-skip-frames"
const val VLC_ARGUMENT_RTSP = "--rtsp-tcp"
const val VLC_ARGUMENT_VVV = "-vvv"

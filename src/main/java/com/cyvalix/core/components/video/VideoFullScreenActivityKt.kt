/*
 * Bundle keys under which the fullscreen activity reads its video path, mode and button extras and
 * stores its playback position.
 */
@file:JvmName("VideoFullScreenActivityKt")

package com.cyvalix.core.components.video

const val VIDEO_PATH_TAG = "videoPathTag"
const val VIDEO_MODE_TAG = "videoModeTag"
const val VIDEO_POSITION = "videoPositionTag"
const val FULL_SCREEN_BUTTON_TAG = "FullScreenButtonTag"
const val TOP_RIGHT_BUTTON_TAG = "TopRightButtonTag"
const val BOTTOM_RIGHT_BUTTON_TAG = "BottomRightButtonTag"

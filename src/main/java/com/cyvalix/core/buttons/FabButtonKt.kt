/*
 * Shared scales, icon angle in degrees and icon swap duration.
 */
@file:JvmName("FabButtonKt")

package com.cyvalix.core.buttons

// Public constants
const val SCALE_MIN = 0f
const val SCALE_MAX = 1f
const val ICON_ANGLE = 45
const val ANIM_DURATION = 50L

/*
 * Declares two integer limits, ten and minus ten, and one message string.
 */
@file:JvmName("SwipeSwitchListItemKt")

package com.cyvalix.core.components.insystem

const val MIN_POSITIVE_SWIPE: Int = 10
const val MIN_NEGATIVE_SWIPE: Int = -10
const val CANT_SHOW_BOTH = "You can't show the both separators on the same time"

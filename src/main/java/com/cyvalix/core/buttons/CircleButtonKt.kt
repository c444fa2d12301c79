/*
 * Holds -1, the marker CircleButton uses for an unset digit or icon.
 */
@file:JvmName("CircleButtonKt")

package com.cyvalix.core.buttons

const val NEGATIVE_NUMBER : Int = -1

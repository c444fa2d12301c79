/*
 * Alpha value of 25, exposed to Java through the CircularTextButtonKt class.
 */
@file:JvmName("CircularTextButtonKt")

package com.cyvalix.core.buttons

const val BACKGROUND_ALPHA = 25

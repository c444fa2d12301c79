/*
 * Declares a private file-level constant, BACKGROUND_ALPHA, set to 30.
 */
@file:JvmName("MenuItemsComponentKt")

package com.cyvalix.core.widget.navigation

private const val BACKGROUND_ALPHA = 30

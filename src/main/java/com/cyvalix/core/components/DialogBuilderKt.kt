/*
 * Defines the cap on buttons and checkboxes that DialogBuilder adds to one dialog.
 */
@file:JvmName("DialogBuilderKt")

package com.cyvalix.core.components

/**
 * Once five are added, later adds are skipped while hasButtonsLimit is true.
 */
const val MAX_BUTTON_AMOUNT: Int = 5

@file:JvmName("MainViewModelKt")

package com.cyvalix.teletekpro.viewmodel

/**
 * Prefix of the generated "user_unique_id" value.
 */
const val CLIENT_ID = "CLIENT-ID-ANDROID"

/**
 * Log tag used by MainViewModel for every error it logs, and by LoginViewModel.
 */
const val TAG = "TTE-PRO"

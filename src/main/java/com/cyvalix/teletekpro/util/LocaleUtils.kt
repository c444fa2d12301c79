package com.cyvalix.teletekpro.util

import android.content.Context
import android.os.Build
import java.util.Locale

/**
 * The first locale of the context's configuration, the one the app's resources are shown in.
 */
@Suppress("DEPRECATION")
fun getCurrentLocale(context: Context): Locale =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        context.resources.configuration.locales[0]
    } else {
        context.resources.configuration.locale
    }

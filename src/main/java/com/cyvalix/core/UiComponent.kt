/*
 * Contract for views that accept a Theme or theme mode and refresh their colours.
 */
package com.cyvalix.core

import com.cyvalix.core.colors.Theme

interface UiComponent {

    fun updateThemeMode(themeMode: Theme.ThemeMode)

    fun updateTheme(theme: Theme)

    fun updateColors()
}

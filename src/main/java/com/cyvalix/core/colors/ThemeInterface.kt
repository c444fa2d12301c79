/*
 * Any theme exposes a Colors palette, which getThemeColors() also returns.
 */
package com.cyvalix.core.colors

interface ThemeInterface {
    val themeColors: Colors
}

fun ThemeInterface.getThemeColors(): Colors = themeColors

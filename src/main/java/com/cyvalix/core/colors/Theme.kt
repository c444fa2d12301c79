/*
 * Keeps a dark and a light theme, each wrapping the Colors passed in, along with a current mode
 * that chooses between them on every read. updateThemeMode changes only the mode, so a caller that
 * kept an earlier returned theme still holds the old one.
 */
package com.cyvalix.core.colors

open class Theme(
    colorsDark: Colors,
    colorsLight: Colors,
    themeMode: ThemeMode
) {

    private var themeDark = ThemeDark(colorsDark)
    private var themeLight = ThemeLight(colorsLight)

    private var currentThemeMode = themeMode

    fun updateThemeMode(themeMode: ThemeMode) {
        this.currentThemeMode = themeMode
    }

    /**
     * Renaming the JVM getter avoids a signature clash with getCurrentThemeBasedOnMode below.
     */
    @get:JvmName("currentThemeBasedOnModeValue")
    val currentThemeBasedOnMode: ThemeInterface
        get() = if (currentThemeMode == ThemeMode.DARK) {
            themeDark
        } else {
            themeLight
        }

    fun getCurrentThemeBasedOnMode() = currentThemeBasedOnMode


    fun getThemeMode() = currentThemeMode

    @get:JvmName("themeModeValue")
    val themeMode: ThemeMode
        get() = currentThemeMode


    enum class ThemeMode {
        DARK, LIGHT
    }

    class ThemeDark(var colors: Colors) : ThemeInterface {
        override val themeColors: Colors
            get() = colors
    }

    class ThemeLight(var colors: Colors) : ThemeInterface {
        override val themeColors: Colors
            get() = colors
    }
}

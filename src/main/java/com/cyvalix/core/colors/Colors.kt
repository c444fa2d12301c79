/*
 * Holds one mutable UI palette as ARGB ints parsed with Color.parseColor, so each new instance
 * starts with the light values declared below. The secondary constructor first runs the empty
 * primary one to set every default, then overwrites the fields it receives, and the rest keep
 * their defaults. darken() then rewrites every field with fixed dark values, replacing anything
 * either constructor set, and nothing here restores the light defaults. Instances are plain shared
 * state, so readers see whatever the last assignment or darken() call left.
 */
package com.cyvalix.core.colors

import android.graphics.Color

class Colors() {
    /**
     * A "#RRGGBB" string parses with full alpha, and a malformed string would make parseColor
     * throw IllegalArgumentException while the instance is being built.
     */
    var errorsColor: Int = Color.parseColor("#FF0000")
    var alarmColor: Int = Color.parseColor("#FF0000")

    var badgeBackgroundColor: Int = Color.parseColor("#FF0000")
    var badgeTextColor: Int = Color.parseColor("#FFFFFF")

    var statusOnlineColor: Int = Color.parseColor("#00D20E")
    var statusBusyColor: Int = Color.parseColor("#FFC300")
    var statusNotAvailableColor: Int = Color.parseColor("#FF0000")

    /**
     * In the defaults the partial, disarm and arm groups each use one value for colour, icon and
     * border, while darken() gives the icons and borders their own values.
     */
    var partialColor: Int = Color.parseColor("#FFC300")
    var partialColorIcon: Int = Color.parseColor("#FFC300")
    var partialButtonBorder: Int = Color.parseColor("#FFC300")
    var partialBackgroundColor: Int = Color.parseColor("#FCF6E2")

    var disarmColor: Int = Color.parseColor("#00D20E")
    var disarmColorIcon: Int = Color.parseColor("#00D20E")
    var disarmButtonBorder: Int = Color.parseColor("#00D20E")
    var disarmBackgroundColor: Int = Color.parseColor("#E1F7E2")

    var armColor: Int = Color.parseColor("#FF0000")
    var armColorIcon: Int = Color.parseColor("#FF0000")
    var armColorIconRemoveButton: Int = Color.parseColor("#FF0000")
    var armColorButtonBorder: Int = Color.parseColor("#FF0000")
    var armBackgroundColor: Int = Color.parseColor("#FBE1E1")

    var genericTextColor: Int = Color.parseColor("#232323")
    var genericTextColorSelected: Int = Color.parseColor("#232323")
    var textColorRemoveButton: Int = Color.parseColor("#232323")
    var mainColor: Int = Color.parseColor("#27A5F8")
    var mainIconColor: Int = Color.parseColor("#27A5F8")
    var mainLightColor: Int = Color.parseColor("#E9F6FF")
    var mainLightBorderColor: Int = Color.parseColor("#E9F6FF")
    var genericBackgroundColor: Int = Color.parseColor("#FFFFFF")

    var buttonsTextColor: Int = Color.parseColor("#FFFFFF")
    /**
     * darken() assigns this the same value it starts with, so unlike buttonsTextColor it does not
     * change between modes.
     */
    var buttonsTextColorNoDarkMode: Int = Color.parseColor("#FFFFFF")
    var backgroundHighlightedStateColor: Int = Color.parseColor("#F5F5F5")

    var inactiveComponentStateColor: Int = Color.parseColor("#F5F5F5")
    var lightAssistiveColor: Int = Color.parseColor("#BBBBBB")
    var buttonInactiveColor: Int = Color.parseColor("#BBBBBB")
    var buttonInactiveTextColor: Int = Color.parseColor("#BBBBBB")
    var toastSuccessColor: Int = Color.parseColor("#BBBBBB")
    var toastWarningColor: Int = Color.parseColor("#FFC300")

    /**
     * The HP pair is the only part of this group that the secondary constructor accepts.
     */
    var connectionLostBackgroundColor: Int = Color.parseColor("#E4E4E4")
    var connectionLostHeaderTextColor: Int = Color.parseColor("#707070")
    var connectionLostMessageTextColor: Int = Color.parseColor("#727272")
    var connectionLostHeaderTextColorHP: Int = Color.parseColor("#232323")
    var connectionLostMessageTextColorHP: Int = Color.parseColor("#232323")

    /**
     * Runs this() first, so every field not assigned below, such as the icon, border and
     * remove-button colours, keeps its declared default.
     */
    constructor(
        errorsColor: Int,
        alarmColor: Int,
        shadowColor: Int,
        badgeBackgroundColor: Int,
        badgeTextColor: Int,
        statusOnlineColor: Int,
        statusBusyColor: Int,
        statusNotAvailableColor: Int,
        partialColor: Int,
        partialBackgroundColor: Int,
        disarmColor: Int,
        disarmBackgroundColor: Int,
        armColor: Int,
        armBackgroundColor: Int,
        genericTextColor: Int,
        mainColor: Int,
        mainLightColor: Int,
        genericBackgroundColor: Int,
        buttonsTextColor: Int,
        backgroundHighlightedStateColor: Int,
        inactiveComponentStateColor: Int,
        lightAssistiveColor: Int,
        toastSuccessColor: Int,
        toastWarningColor: Int,
        connectionLostHeaderTextColorHP: Int,
        connectionLostMessageTextColorHP: Int
    ) : this() {
        this.errorsColor = errorsColor
        this.alarmColor = alarmColor
        this.badgeBackgroundColor = badgeBackgroundColor
        this.badgeTextColor = badgeTextColor
        this.statusOnlineColor = statusOnlineColor
        this.statusBusyColor = statusBusyColor
        this.statusNotAvailableColor = statusNotAvailableColor
        this.partialColor = partialColor
        this.partialBackgroundColor = partialBackgroundColor
        this.disarmColor = disarmColor
        this.disarmBackgroundColor = disarmBackgroundColor
        this.armColor = armColor
        this.armBackgroundColor = armBackgroundColor
        this.genericTextColor = genericTextColor
        this.mainColor = mainColor
        this.mainLightColor = mainLightColor
        this.genericBackgroundColor = genericBackgroundColor
        this.buttonsTextColor = buttonsTextColor
        this.backgroundHighlightedStateColor = backgroundHighlightedStateColor
        this.inactiveComponentStateColor = inactiveComponentStateColor
        this.lightAssistiveColor = lightAssistiveColor
        this.toastSuccessColor = toastSuccessColor
        this.toastWarningColor = toastWarningColor
        this.connectionLostHeaderTextColorHP = connectionLostHeaderTextColorHP
        this.connectionLostMessageTextColorHP = connectionLostMessageTextColorHP
    }

    /**
     * Switches the palette to dark values in place by assigning a literal to every field, so it
     * ignores what the constructor set, and a second call gives the same result. No reverse is
     * offered here, so getting light colours back needs a new Colors instance or manual
     * assignments.
     */
    fun darken() {
        // These five fields share one value here, just as they all share one value in the
        // defaults.
        errorsColor = Color.parseColor("#EA5948")
        alarmColor = Color.parseColor("#EA5948")
        badgeBackgroundColor = Color.parseColor("#EA5948")
        statusNotAvailableColor = Color.parseColor("#EA5948")
        armColor = Color.parseColor("#EA5948")
        // In this mode, text on badges and buttons takes the same value as genericBackgroundColor.
        badgeTextColor = Color.parseColor("#0F2D46")
        genericBackgroundColor = Color.parseColor("#0F2D46")
        buttonsTextColor = Color.parseColor("#0F2D46")
        statusOnlineColor = Color.parseColor("#61C961")
        disarmColor = Color.parseColor("#61C961")
        statusBusyColor = Color.parseColor("#E3BF49")
        partialColor = Color.parseColor("#E3BF49")
        toastWarningColor = Color.parseColor("#E3BF49")
        // partialBackgroundColor now equals partialColor, whereas the defaults give them different
        // values.
        partialBackgroundColor = Color.parseColor("#E3BF49")
        genericTextColor = Color.parseColor("#F3F4F6")
        mainColor = Color.parseColor("#0288D1")
        mainLightBorderColor = Color.parseColor("#0288D1")

        // These three match genericBackgroundColor, while mainLightBorderColor above takes
        // mainColor's value, so the two mainLight fields start equal but differ after darken().
        mainLightColor = Color.parseColor("#0F2D46")
        mainIconColor = Color.parseColor("#0F2D46")
        genericTextColorSelected = Color.parseColor("#0F2D46")
        backgroundHighlightedStateColor = Color.parseColor("#18445C")
        inactiveComponentStateColor = Color.parseColor("#18445C")
        buttonInactiveColor = Color.parseColor("#18445C")

        lightAssistiveColor = Color.parseColor("#DFE0E0")
        toastSuccessColor = Color.parseColor("#DFE0E0")

        partialColorIcon = Color.parseColor("#F3F4F6")
        armColorIcon = Color.parseColor("#F3F4F6")
        disarmColorIcon = Color.parseColor("#F3F4F6")

        partialButtonBorder = Color.parseColor("#A58007")
        armColorButtonBorder = Color.parseColor("#AA0B0B")
        disarmButtonBorder = Color.parseColor("#126417")

        // Like partialBackgroundColor, the arm and disarm backgrounds now equal armColor and
        // disarmColor.
        disarmBackgroundColor = Color.parseColor("#61C961")
        armBackgroundColor = Color.parseColor("#EA5948")

        buttonInactiveTextColor = Color.parseColor("#0F2D46")

        armColorIconRemoveButton = Color.parseColor("#0F2D46")
        textColorRemoveButton = Color.parseColor("#0F2D46")

        buttonsTextColorNoDarkMode = Color.parseColor("#FFFFFF")

        // These three get their declared defaults again, so any value assigned to them earlier is
        // reset.
        connectionLostBackgroundColor = Color.parseColor("#E4E4E4")
        connectionLostHeaderTextColor = Color.parseColor("#707070")
        connectionLostMessageTextColor = Color.parseColor("#727272")
        connectionLostHeaderTextColorHP = Color.parseColor("#F3F4F6")
        connectionLostMessageTextColorHP = Color.parseColor("#DFE0E0")
    }


}

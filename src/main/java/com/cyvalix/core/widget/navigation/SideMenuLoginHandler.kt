/*
 * Callback the host activity implements to receive a side-menu login's code, save choice and
 * drawer data.
 */
package com.cyvalix.core.widget.navigation

interface SideMenuLoginHandler {
    fun onLogin(userCode: String, isSaveClicked: Boolean, systemData: Any?)
}

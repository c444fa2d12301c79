/*
 * Selectable user roles, each pairing a string resource for its label with a fixed code.
 */
package com.cyvalix.teletekpro.ui.widget

import com.cyvalix.teletekpro.R

enum class Role(val displayNameId: Int, val code: String) {
    INSTALLER(R.string.role_installer, "INSTALLER"),
    BUILDING_MANAGER(R.string.role_building_manager, "BUILDING_MANAGER")
}

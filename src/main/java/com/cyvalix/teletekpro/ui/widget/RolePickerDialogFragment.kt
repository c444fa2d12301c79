package com.cyvalix.teletekpro.ui.widget

import android.os.Bundle

class RolePickerDialogFragment private constructor(
    internal var onRoleSelectedCallback: (Role) -> Unit
) : BasePickerDialogFragment() {

    /**
     * For the fragment manager, which recreates a shown dialog after a rotation or a process
     * restore; RegisterFragment then sets the callback again.
     */
    constructor() : this({})

    override lateinit var items: Array<String>

    override var initialPosition: Int = -1

    /**
     * Built here rather than at construction because getString needs the fragment attached to a
     * context.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        items = Role.values()
            .map { getString(it.displayNameId) }
            .sorted()
            .toTypedArray()

        if (initialPosition < 0) {
            initialPosition = items.indexOf(getString(Role.INSTALLER.displayNameId))
        }
    }

    override fun onItemSelected(position: Int) {
        // Maps the chosen label back to its Role by resolved string, since sorting detaches list
        // order from enum order.
        onRoleSelectedCallback(Role.values().firstOrNull { getString(it.displayNameId) == items[position] }!!)
    }

    companion object {
        @JvmStatic
        fun newInstance(onRoleSelectedCallback: (Role) -> Unit) =
            RolePickerDialogFragment(onRoleSelectedCallback)
    }
}

/*
 * Contract SideMenuWidget uses to give drawer fragments open-time data and to reset them on close.
 */
package com.cyvalix.core.widget.navigation

import androidx.fragment.app.Fragment

interface SideMenuFragment {
    fun setMoreInfo(moreInfo: Any?): Fragment
    fun clearData()
}

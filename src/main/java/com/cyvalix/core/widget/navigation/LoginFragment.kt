/*
 * Shows the side-menu login screen. The inflated layout's SystemLoginComponent gets a light theme,
 * and its Done action forwards the entered user code and save flag to the host activity.
 * SideMenuWidget calls setMoreInfo before showing this fragment, and that value goes to
 * SideMenuLoginHandler.onLogin unchanged.
 */
package com.cyvalix.core.widget.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.cyvalix.core.R
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.components.login.SystemLoginComponent

class LoginFragment: Fragment(), SideMenuFragment {

    /**
     * Read only when Done fires, so the value from the most recent setMoreInfo call is the one
     * passed on.
     */
    private var moreInfo: Any? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_side_menu_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onCreateView has already returned the inflated layout, so view is non-null by the time
        // this runs.
        val systemLoginComponent = this.view!!.findViewById<SystemLoginComponent>(R.id.system_login)

        val theme = Theme(Colors().apply { darken() }, Colors(), Theme.ThemeMode.LIGHT)
        systemLoginComponent.updateTheme(theme)
        systemLoginComponent.updateColors()
        // Done hands the code to the host activity when it handles side-menu logins, with the
        // data the drawer was opened with.
        systemLoginComponent.setDoneAction { userCode, isSaveClicked ->
            (activity as? SideMenuLoginHandler)?.onLogin(userCode, isSaveClicked, moreInfo)
        }

        this.view!!.findViewById<FrameLayout>(R.id.fragment_container)
            .setBackgroundColor(
                theme.currentThemeBasedOnMode.themeColors.genericBackgroundColor
            )
    }

    /**
     * Returns this so SideMenuWidget.openDrawer can pass the result straight into its fragment
     * transaction.
     */
    override fun setMoreInfo(moreInfo: Any?): LoginFragment {
        this.moreInfo = moreInfo
        return this
    }

    /**
     * Called for each registered fragment when the drawer closes; nothing is reset here, so
     * moreInfo stays until the next setMoreInfo.
     */
    override fun clearData() {
    }
}

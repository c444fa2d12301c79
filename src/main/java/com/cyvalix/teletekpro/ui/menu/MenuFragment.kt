/*
 * Shows the app's side menu of home, calculator, login and logout entries, where each tap
 * highlights the entry and asks the hosting MainActivity to navigate. The isLogin flag is shared
 * state: it decides where Home leads and which of login or logout is shown. setLogin may be called
 * before the view exists, so the flag is stored and onViewCreated applies it later. Highlighting
 * always clears every entry in menu_layout before painting the chosen one.
 */
package com.cyvalix.teletekpro.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cyvalix.core.widget.navigation.SideMenuFragment
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.ui.MainActivity

class MenuFragment : Fragment(), SideMenuFragment {

    enum class MenuItems {
        HOME, CALCULATOR, LOGIN, LOGOUT
    }

    /**
     * Keeps the login state even while no view exists, so onViewCreated can apply it to the item
     * visibility and to the Home click target.
     */
    private var isLogin = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.menu_item_home).setOnClickListener {
            selectItem(it)
            // The flag is read at click time, so logged-in users go to nav_home and everyone else
            // is sent to nav_login; the cast means the fragment must be hosted by MainActivity.
            if(isLogin) {
                (activity as MainActivity).navigate(R.id.nav_home)
            } else{
                (activity as MainActivity).navigate(R.id.nav_login)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.menu_item_calculator).setOnClickListener {
            selectItem(it)
            (activity as MainActivity).navigate(R.id.nav_calculator)
        }
        requireView().findViewById<LinearLayout>(R.id.menu_item_login).setOnClickListener {
            selectItem(it)
            (activity as MainActivity).navigate(R.id.nav_login)
        }
        requireView().findViewById<LinearLayout>(R.id.menu_item_logout).setOnClickListener {
            selectItem(it)
            (activity as MainActivity).navigateLogout(true)
        }
        // Applies any state stored by an earlier setLogin call, then highlights Home as the
        // default entry.
        setLoginLogoutItems(isLogin)
        selectItem(requireView().findViewById<LinearLayout>(R.id.menu_item_home))
    }

    fun setLogin(isLogin: Boolean) {
        this.isLogin = isLogin
        // When the fragment is not added, only the flag is stored; otherwise the item visibility
        // is updated and the highlight resets to Home.
        if(isAdded) {
            setLoginLogoutItems(isLogin)
            selectItem(requireView().findViewById<LinearLayout>(R.id.menu_item_home))
        }
    }

    /**
     * Exactly one of the two items is visible: for example, isLogin true hides login and shows
     * logout.
     */
    private fun setLoginLogoutItems(isLogin: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.menu_item_login).visibility = if(isLogin) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.menu_item_logout).visibility = if(isLogin) View.VISIBLE else View.GONE
    }

    private fun selectItem(view: View) {
        // Clearing every item first leaves a single highlighted entry, since earlier selections
        // would otherwise stay painted.
        unSelectItems()
        view.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.menu_item_background_pressed
            )
        )
    }

    private fun unSelectItems(){
        val layout = requireView().findViewById<LinearLayout>(R.id.menu_layout)
        // Only direct children of menu_layout are reset to the plain background.
        for (i in 0 until layout.childCount) {
            val child = layout.getChildAt(i)
            child.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.menu_item_background
                )
            )
        }
    }

    /**
     * Highlights an entry without navigating, and needs the view to exist because requireView
     * throws otherwise.
     */
    fun selectItem(menuItem: MenuItems) {
        when(menuItem) {
            MenuItems.HOME -> selectItem(requireView().findViewById<LinearLayout>(R.id.menu_item_home))
            MenuItems.CALCULATOR -> selectItem(requireView().findViewById<LinearLayout>(R.id.menu_item_calculator))
            MenuItems.LOGIN -> selectItem(requireView().findViewById<LinearLayout>(R.id.menu_item_login))
            MenuItems.LOGOUT -> selectItem(requireView().findViewById<LinearLayout>(R.id.menu_item_logout))
            else -> {}
        }
    }

    /**
     * Ignores the argument and returns this same fragment.
     */
    override fun setMoreInfo(moreInfo: Any?): Fragment {
        return this
    }

    override fun clearData() {}

    companion object {
        @JvmStatic
        fun newInstance(): MenuFragment {
            return MenuFragment()
        }
    }
}

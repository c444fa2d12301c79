/*
 * Hosts the calculator's four tab screens under a bottom navigation bar, swapping them inside a
 * child container and forwarding tab changes and system-type errors to callbacks given by its
 * creator. The callbacks are set only through newInstance and cleared in onDestroy, so a fragment
 * the system recreates through its no-argument constructor has none. The visible tab is tracked as
 * a Resettable, so reset can run that tab's onPreReset before MainViewModel resets. The help tab
 * is loaded first whenever the child manager has no restored tab.
 */
package com.cyvalix.calculator.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.cyvalix.calculator.R
import com.cyvalix.calculator.data.model.SystemType
import com.cyvalix.calculator.ui.cross_section.CalculatorCrossSectionFragment
import com.cyvalix.calculator.ui.devices.CalculatorDevicesFragment
import com.cyvalix.calculator.ui.help.CalculatorHelpFragment
import com.cyvalix.calculator.ui.length.CalculatorLengthFragment
import com.cyvalix.calculator.utils.getPrimaryColor
import com.cyvalix.calculator.viewmodel.MainViewModel
import kotlin.jvm.JvmStatic

class CalculatorMainFragment : BaseFragment() {
    private lateinit var viewModel: MainViewModel

    /**
     * Receives the selected menu item id before the tab switches, including ids that match no tab.
     */
    private var tabChangeCallback: ((Int) -> Unit)? = null
    /**
     * Handed on only to help fragments this class creates; a help fragment found again by its tag
     * keeps whatever callback it already had.
     */
    private var updateSystemTypeErrorCallback: ((SystemType) -> Unit)? = null

    /**
     * Last loaded or restored tab if it implements Resettable, else null; reset uses it for onPreReset.
     */
    private var currentResettableFragment: Resettable? = null

    companion object {
        @JvmStatic
        fun newInstance(
            tabChangeCallback: ((Int) -> Unit)? = null,
            updateSystemTypeErrorCallback: ((SystemType) -> Unit)? = null
        ): CalculatorMainFragment {
            // The callbacks live in plain fields rather than in arguments, so they are lost
            // whenever the system recreates the fragment.
            return CalculatorMainFragment().apply {
                this.tabChangeCallback = tabChangeCallback
                this.updateSystemTypeErrorCallback = updateSystemTypeErrorCallback
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The provider is scoped to this fragment, so the same MainViewModel survives
        // configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory)[MainViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_calc_main, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set menu item background selector
        requireView().findViewById<BottomNavigationView>(R.id.calc_bottom_navigation_view).itemBackground =
            createMenuItemBackgroundSelector(requireContext().getPrimaryColor())

        // Set menu item click behaviour
        requireView().findViewById<BottomNavigationView>(R.id.calc_bottom_navigation_view).setOnNavigationItemSelectedListener { menuItem ->

            tabChangeCallback?.invoke(menuItem.itemId)

            // An existing tab held by the child manager under its tag is reused; otherwise a new
            // one is created. The tags are the class names written as strings.
            var fragment: Fragment? = null
            var fragmentTag: String? = null
            when (menuItem.itemId) {
                R.id.navigation_help -> {
                    fragmentTag = "CalculatorHelpFragment"
                    fragment = childFragmentManager.findFragmentByTag(fragmentTag)
                    if (fragment == null) {
                        fragment = CalculatorHelpFragment().apply {
                            this.updateSystemTypeErrorCallback = this@CalculatorMainFragment.updateSystemTypeErrorCallback
                        }
                    }
                }
                R.id.navigation_devices -> {
                    fragmentTag = "CalculatorDevicesFragment"
                    fragment = childFragmentManager.findFragmentByTag(fragmentTag)
                    if (fragment == null) fragment = CalculatorDevicesFragment()
                }
                R.id.navigation_length -> {
                    fragmentTag = "CalculatorLengthFragment"
                    fragment = childFragmentManager.findFragmentByTag(fragmentTag)
                    if (fragment == null) fragment = CalculatorLengthFragment()
                }
                R.id.navigation_cross_section -> {
                    fragmentTag = "CalculatorCrossSectionFragment"
                    fragment = childFragmentManager.findFragmentByTag(fragmentTag)
                    if (fragment == null) fragment = CalculatorCrossSectionFragment()
                }
            }

            // An unknown item id leaves both values null, so nothing loads, and returning false
            // tells the bar not to select that item.
            if (fragmentTag != null && fragment != null) loadFragment(fragment, fragmentTag)
            return@setOnNavigationItemSelectedListener fragmentTag != null && fragment != null
        }

        // Load help fragment upon start; a recreated view keeps the tab its child manager restored,
        // which the restored bar item shows.
        val restoredTab = childFragmentManager.findFragmentById(R.id.calc_tab_content_container)
        // After recreation the child manager has already restored the tab, so only the Resettable
        // reference is rebuilt. Loading help here would replace the restored tab and push an extra
        // back-stack entry.
        if (restoredTab != null) currentResettableFragment = restoredTab as? Resettable
        else loadFragment(
            fragment = CalculatorHelpFragment().apply {
                this.updateSystemTypeErrorCallback = this@CalculatorMainFragment.updateSystemTypeErrorCallback
            },
            tag = "CalculatorHelpFragment"
        )
    }

    override fun onDestroy() {
        // Clearing the callbacks keeps this fragment from holding its creator's lambdas after it
        // is destroyed.
        tabChangeCallback = null
        updateSystemTypeErrorCallback = null

        super.onDestroy()
    }

    /**
     * Does nothing while the fragment is not attached. Otherwise the current tab's onPreReset runs
     * before the view model reset, and a null systemType is passed on unchanged.
     */
    fun reset(systemType: SystemType? = null) {
        if (isAdded) {
            currentResettableFragment?.onPreReset()
            viewModel.reset(systemType)
        }
    }

    private fun loadFragment(fragment: Fragment, tag: String) {
        // Set before the transaction commits, because commit runs asynchronously; a non-Resettable
        // tab sets the reference to null.
        currentResettableFragment = fragment as? Resettable

        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.calc_tab_content_container, fragment, tag)
        // Every tab switch is recorded on the child back stack.
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }

    private fun createMenuItemBackgroundSelector(@ColorInt color: Int): StateListDrawable {
        // Alpha value
        val alpha = 0.2f

        // With an alpha of 0.2, 0.2 times 255 is 51, so the checked item shows the primary color
        // at 20% opacity.
        val colorWithAlpha = ColorUtils.setAlphaComponent(color, (alpha * 255).toInt())
        val selectedState = intArrayOf(android.R.attr.state_checked)
        val normalState = intArrayOf()

        return StateListDrawable().apply {
            addState(selectedState, ColorDrawable(colorWithAlpha))
            // The empty state set matches any state, and a StateListDrawable uses the first state
            // that matches. It must therefore be added after the checked state, or it would win
            // every lookup.
            addState(normalState, ColorDrawable(Color.TRANSPARENT))
        }
    }
}

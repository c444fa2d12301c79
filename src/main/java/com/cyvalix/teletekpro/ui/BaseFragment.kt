/*
 * Base for the app's fragments: it injects dependencies in onCreate and, once the view exists,
 * builds the fragment's own light/dark theme. It also registers the fragment as the activity's web
 * back-button controller when the fragment implements that interface. Theme changes re-tint the
 * toolbar navigation icon through refreshTheme. A shared connection-lost dialog can be shown and,
 * after re-creation, reconnected to its callbacks through a fixed tag. Its main button swaps the
 * current screen for the calculator.
 */
package com.cyvalix.teletekpro.ui

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.cyvalix.calculator.utils.hideKeyboard
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.colors.getThemeColors
import com.cyvalix.core.widget.ConnectionLostDialogFragment
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.TeletekPROApplication
import com.cyvalix.teletekpro.di.ViewModelFactory
import com.cyvalix.teletekpro.ui.home.IWebViewBackButtonController

import javax.inject.Inject

abstract class BaseFragment : Fragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    protected lateinit var theme: Theme

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection precedes super.onCreate so viewModelFactory is set before any child fragment
        // restored by the superclass can use it.
        TeletekPROApplication.injector.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The theme is built here rather than in onCreate, so subclasses may read theme only after
        // calling super.onViewCreated.
        initColors()
        // Runs on every view creation, so the fragment whose view was created last owns the shared
        // controller slot.
        addWebViewBackButtonController()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Closes the soft keyboard when the screen stops, so it does not stay open over the next
        // screen.
        activity?.let { hideKeyboard(it) }
    }

    private fun initColors() {
        val darkColors = Colors()
        darkColors.darken()
        val lightColors = Colors()
        lightColors.mainColor = ContextCompat.getColor(requireContext(), R.color.colorPrimary)

        theme = Theme(darkColors, lightColors, Theme.ThemeMode.LIGHT)
    }

    /**
     * Switches the mode only when it differs and re-tints only then: detected = true while in
     * LIGHT sets DARK and calls refreshTheme; a second true changes nothing.
     */
    private fun updateConfiguration(detected: Boolean) {
        if (detected) {
            if (theme.getThemeMode() != Theme.ThemeMode.DARK) {
                theme.updateThemeMode(Theme.ThemeMode.DARK)
                refreshTheme()
            }
        } else {
            if (theme.getThemeMode() != Theme.ThemeMode.LIGHT) {
                theme.updateThemeMode(Theme.ThemeMode.LIGHT)
                refreshTheme()
            }
        }
    }

    /**
     * Subclasses override this to re-colour their own views; they should call super to keep the
     * toolbar icon tint in step.
     */
    open fun refreshTheme() {
        refreshToolbarNavigationIconTint()
    }

    protected fun refreshToolbarNavigationIconTint() {
        // requireView throws if the view is gone; a layout without a toolbar or without a
        // navigation icon is simply skipped.
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        toolbar?.navigationIcon?.let {
            DrawableCompat.setTint(it, theme.getCurrentThemeBasedOnMode().getThemeColors().mainColor)
        }
    }

    protected fun showConnectionLostDialog(retryCallback: () -> Unit) {
        val buttonText = getString(R.string.connection_lost_button_calculator)
        val header = getString(R.string.connection_lost_header)
        val message = getString(R.string.connection_lost_message)

        // The tag given to show is the one restoreConnectionLostDialog searches for, so both must
        // stay the same string.
        ConnectionLostDialogFragment.newInstance(
            theme,
            buttonText,
            header,
            message,
            ::openCalculator,
            retryCallback
        )
            .show(childFragmentManager, "ConnectionLostDialogFragment")
    }

    /**
     * Hands this screen's callbacks to a dialog that the fragment manager re-created with it after
     * a rotation or a process restore, as the dialog can't save them.
     */
    protected fun restoreConnectionLostDialog(retryCallback: () -> Unit) {
        (childFragmentManager.findFragmentByTag("ConnectionLostDialogFragment") as ConnectionLostDialogFragment?)?.apply {
            mainButtonCallback = ::openCalculator
            retryButtonCallback = retryCallback
        }
    }

    /**
     * Popping before navigating keeps the failed screen off the back stack, so Back from the
     * calculator does not lead to it again.
     */
    private fun openCalculator() {
        // Leave the current screen and open the calculator instead
        findNavController().popBackStack()
        findNavController().navigate(R.id.nav_calculator)
    }

    private fun addWebViewBackButtonController() {
        // The safe cast gives null for fragments that do not implement the interface, which clears
        // a controller left by an earlier screen.
        MainActivity.webViewBackButtonController = this as? IWebViewBackButtonController
    }
}

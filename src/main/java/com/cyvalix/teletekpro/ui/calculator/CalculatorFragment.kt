/*
 * Shows the calculator screen inside MainActivity by embedding a CalculatorMainFragment as a child
 * and driving the activity's shared toolbar around it. The child reports back through two
 * callbacks given at creation. A tab change stores the tab id and updates the toolbar reset
 * button. An update-system-type error opens a dialog. The reset button is wired up in onStart and
 * hidden in onStop, and both dialogs are built on first use, reused, and released in onDestroy.
 */
package com.cyvalix.teletekpro.ui.calculator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.cyvalix.calculator.data.model.SystemType
import com.cyvalix.calculator.ui.CalculatorMainFragment
import com.cyvalix.core.components.DialogBuilder
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.ui.BaseFragment
import com.cyvalix.teletekpro.ui.MainActivity
import com.cyvalix.teletekpro.ui.menu.MenuFragment

class CalculatorFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated; the dialog buttons use it, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var calculatorMainFragment: CalculatorMainFragment

    private var resetConfirmDialog: DialogBuilder? = null
    private var updateSystemTypeErrorDialog: DialogBuilder? = null
    /**
     * System type from the most recent error, kept so the shared Reset button resets with the
     * newest value rather than the first one.
     */
    private var updateSystemTypeErrorSystemType: SystemType? = null

    /**
     * Zero until the child reports a tab; afterwards it holds the reported resource id, such as
     * R.id.navigation_help.
     */
    private var tabId = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_calculator, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MainActivity).also {
            it.toolbarTitle.text = it.getString(R.string.calculator_title)
            it.initToolbar()
            refreshToolbarNavigationIconTint()
        }

        // The first callback receives the selected tab id and the second receives the SystemType
        // that failed to update.
        calculatorMainFragment = CalculatorMainFragment.newInstance(
            { id: Int ->
                this.tabId = id
                setupResetButtonVisibility()
            },
            { systemType: SystemType ->
                showOnUpdateSystemTypeErrorPopup(systemType)
            }
        )
        // Replaces the child restored after a recreation, so only one calculator is shown.
        childFragmentManager.beginTransaction()
            .replace(R.id.calculator_fragment_container, calculatorMainFragment)
            .commit()
    }

    /**
     * Drops the cached dialogs, which were built with this fragment's context.
     */
    override fun onDestroy() {
        resetConfirmDialog = null
        updateSystemTypeErrorDialog = null
        super.onDestroy()
    }

    /**
     * The toolbar is shared, so the listener is attached again on every start and visibility is
     * recomputed from the stored tabId; a stop on the help tab and a restart keeps the button
     * hidden.
     */
    override fun onStart() {
        super.onStart()
        (activity as MainActivity).also {
            it.toolbarResetButton.apply {
                setupResetButtonVisibility()
                setOnClickListener { showResetConfirmDialog() }
            }
            it.selectNavMenuItem(MenuFragment.MenuItems.CALCULATOR)
        }
    }

    /**
     * Hides the shared reset button so it does not stay visible over other screens while this one
     * is stopped.
     */
    override fun onStop() {
        (activity as MainActivity).toolbarResetButton.isVisible = false
        super.onStop()
    }

    // The reset button is hidden while no tab is selected and on the help tab.
    private fun setupResetButtonVisibility() {
        (activity as MainActivity).toolbarResetButton.isVisible =
            tabId != 0 && tabId != R.id.navigation_help
    }

    private fun showResetConfirmDialog() {
        // Built on the first tap only; later taps show the same instance again.
        if (resetConfirmDialog == null) {
            resetConfirmDialog = DialogBuilder(requireContext(), View.generateViewId(), theme).apply {
                setMessageText(getString(R.string.calculator_reset_confirm_message))
                addEllipticalButton(
                    View.generateViewId(),
                    getString(R.string.cont),
                    {
                        // Closes the dialog before asking the child to reset with no system type
                        // given.
                        dismiss()
                        calculatorMainFragment.reset()
                    },
                    DialogBuilder.ButtonSize.REGULAR
                )
                addTextButton(
                    View.generateViewId(),
                    getString(R.string.cancel),
                    { dismiss() },
                    DialogBuilder.ButtonSize.SMALL
                )
                updateTheme(theme)
                updateColors()
            }
        }
        resetConfirmDialog?.display()
    }

    private fun showOnUpdateSystemTypeErrorPopup(systemType: SystemType) {
        // Built once on the first error and then redisplayed, so the dialog and its buttons are
        // created only one time; Reset reads the type of the latest error.
        updateSystemTypeErrorSystemType = systemType
        if (updateSystemTypeErrorDialog == null) {
            updateSystemTypeErrorDialog =
                DialogBuilder(requireContext(), View.generateViewId(), theme).apply {
                    setMessageText(getString(R.string.calculator_update_system_type_error_popup_message))
                    addEllipticalButton(
                        View.generateViewId(),
                        getString(R.string.reset),
                        {
                            dismiss()
                            calculatorMainFragment.reset(updateSystemTypeErrorSystemType)
                        },
                        DialogBuilder.ButtonSize.REGULAR
                    )
                    addTextButton(
                        View.generateViewId(),
                        getString(R.string.cancel),
                        { dismiss() },
                        DialogBuilder.ButtonSize.SMALL
                    )
                    updateTheme(theme)
                    updateColors()
                }
        }
        updateSystemTypeErrorDialog?.display()
    }
}

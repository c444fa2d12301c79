/*
 * Shows a registration step with two switches, for terms and policy, that must both be on before
 * the continue button becomes clickable; pressing it asks RegisterViewModel to register the
 * details received as navigation arguments. onViewCreated wires the views first, then observes
 * four LiveData streams and acts only when contentIfNotHandled yields a value. Loading toggles the
 * progress bar and the button, errors show a toast, and a lost connection shows a dialog whose
 * retry repeats the register call. A register result navigates to the success destination with the
 * same details. The two checked flags are the shared state: switch callbacks write them, while
 * checkSwitchesAndSetupButton and setupLoading read them to decide whether the button is
 * clickable.
 */
package com.cyvalix.teletekpro.ui.register

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.cyvalix.core.buttons.BaseEllipticalButton
import com.cyvalix.core.components.insystem.Switch
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.ui.BaseFragment
import com.cyvalix.teletekpro.ui.MainActivity
import com.cyvalix.teletekpro.viewmodel.RegisterViewModel

class RegisterPolicyFragment : BaseFragment() {

    /**
     * Kept on the fragment rather than the view, so setupSwitches can push the value back into a
     * freshly inflated switch.
     */
    private var isTermsChecked = false

    private var isPolicyChecked = false

    /**
     * Read lazily from the fragment arguments through RegisterPolicyFragmentArgs.fromBundle, which
     * throws if "details" is missing or null.
     */
    private val args: RegisterPolicyFragmentArgs by navArgs()

    lateinit var viewModel: RegisterViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the view model and its LiveData survive view recreation as
        // long as the fragment itself lives.
        viewModel = ViewModelProvider(this, viewModelFactory)[RegisterViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_register_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupSwitches()
        setupLinkButtons()
        setupContinueButton()
        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let { shouldShow ->
                setupLoading(shouldShow)
            }
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let { errorMessage ->
                Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.noConnectionLiveData.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let {
                // The retry sends the same args.details again, so a connection failure needs no
                // input from the user.
                showConnectionLostDialog {
                    viewModel.register(args.details)
                }
            }
        }
        viewModel.registerLiveData.observe(viewLifecycleOwner) {
            it.contentIfNotHandled?.let {
                // The details are passed on unchanged to the success destination.
                findNavController().navigate(RegisterPolicyFragmentDirections.success(args.details))
            }
        }
    }

    private fun setupToolbar() {
        (activity as MainActivity).apply {
            toolbarTitle.text = getString(R.string.register_title)
            toolbar.setNavigationIcon(R.drawable.ic_back_button)
            toolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }
        refreshToolbarNavigationIconTint()
    }

    @Suppress("DEPRECATION")
    private fun setupSwitches() {
        view!!.findViewById<Switch>(R.id.register_terms_switch).apply {
            setColor(
                theme.currentThemeBasedOnMode.themeColors.mainColor,
                theme.currentThemeBasedOnMode.themeColors.lightAssistiveColor
            )
            // Both switches share the same inner layout, so each inner SwitchCompat gets its own id
            findViewById<SwitchCompat>(R.id.switch_on_off).also {
                // Both the inner SwitchCompat and the wrapper get the stored flag, so a recreated
                // view shows the state chosen before.
                it.isChecked = isTermsChecked
                setChecked(isTermsChecked)
                // Re-id'd last: the wrapper finds its inner switch by R.id.switch_on_off.
                it.id = R.id.register_terms_checkbox
            }
            // Each toggle stores the new state and then recomputes whether the button is
            // clickable.
            setOnCheckedChangeAction { checked ->
                isTermsChecked = checked
                checkSwitchesAndSetupButton()
            }
        }

        view!!.findViewById<Switch>(R.id.register_policy_switch).apply {
            setColor(
                theme.currentThemeBasedOnMode.themeColors.mainColor,
                theme.currentThemeBasedOnMode.themeColors.lightAssistiveColor
            )
            // The policy switch gets the same treatment, so after this both inner switches carry
            // distinct ids.
            findViewById<SwitchCompat>(R.id.switch_on_off).also {
                it.isChecked = isPolicyChecked
                setChecked(isPolicyChecked)
                it.id = R.id.register_policy_checkbox
            }
            setOnCheckedChangeAction { checked ->
                isPolicyChecked = checked
                checkSwitchesAndSetupButton()
            }
        }
    }

    private fun setupLinkButtons() {
        view!!.findViewById<TextView>(R.id.register_terms_link).apply {
            // LinkMovementMethod makes link spans in the text react to touches, and the click
            // listener navigates to the in-app page.
            movementMethod = LinkMovementMethod()
            setOnClickListener {
                findNavController().navigate(RegisterPolicyFragmentDirections.terms())
            }
        }
        view!!.findViewById<TextView>(R.id.register_policy_link).apply {
            movementMethod = LinkMovementMethod()
            setOnClickListener {
                findNavController().navigate(RegisterPolicyFragmentDirections.policy())
            }
        }
    }

    private fun setupContinueButton() {
        view!!.findViewById<BaseEllipticalButton>(R.id.register_policy_continue_button)
            .apply {
                // The theme is set before the first clickability check; with both flags false on
                // first entry, the button starts unclickable.
                theme = this@RegisterPolicyFragment.theme
                checkSwitchesAndSetupButton()
                setOnClickListener {
                    viewModel.register(args.details)
                }
            }
    }

    /**
     * Both flags must be true: for example, terms on and policy off gives false, and the button
     * stays unclickable.
     */
    private fun checkSwitchesAndSetupButton() {
        view!!.findViewById<BaseEllipticalButton>(R.id.register_policy_continue_button)
            .setButtonClickable(isTermsChecked && isPolicyChecked)
    }

    /**
     * While loading, the button is made unclickable so a second register call can't start during a
     * request in progress; afterwards it follows the switches again.
     */
    private fun setupLoading(shouldLoad: Boolean) {
        // For example, when loading ends (false) with both switches on, the button becomes
        // clickable again.
        view!!.findViewById<ProgressBar>(R.id.loading_view).visibility =
            if (shouldLoad) View.VISIBLE else View.GONE
        view!!.findViewById<BaseEllipticalButton>(R.id.register_policy_continue_button)
            .setButtonClickable(!shouldLoad && isTermsChecked && isPolicyChecked)
    }
}

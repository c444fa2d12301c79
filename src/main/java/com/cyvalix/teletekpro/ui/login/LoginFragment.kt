/*
 * Shows the login form (email field, password field, continue button, and links to password
 * recovery and registration) and sends login attempts to LoginViewModel. Once the view exists, the
 * fields are configured and prefilled from navigation arguments. The password field reports its
 * own validity through an error listener, which is cached in isPasswordValid. The email is checked
 * on demand with EmailValidator. After each validation change the continue button's clickability
 * is recomputed from both results. ViewModel events for loading, errors, auth failure, lost
 * connection and success are observed per view lifecycle, and success navigates home and notifies
 * MainActivity.
 */
package com.cyvalix.teletekpro.ui.login

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.cyvalix.core.buttons.BaseButton
import com.cyvalix.core.buttons.BaseEllipticalButton
import com.cyvalix.core.buttons.PasswordButton
import com.cyvalix.core.buttons.listeners.OnButtonErrorListener
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.ui.BaseFragment
import com.cyvalix.teletekpro.ui.MainActivity
import com.cyvalix.teletekpro.viewmodel.LoginViewModel
import org.apache.commons.validator.routines.EmailValidator

/**
 * A simple [Fragment] subclass.
 */
class LoginFragment : BaseFragment() {
    /**
     * Assigned in onCreate, which runs before onViewCreated registers the observers that use it.
     */
    lateinit var viewModel: LoginViewModel
    private val args: LoginFragmentArgs by navArgs()
    /**
     * Written only by the password field's error listener, so it stays false until that listener
     * reports no errors, keeping the continue button unclickable even when the email is valid.
     */
    private var isPasswordValid: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same LoginViewModel instance is returned while the
        // fragment's ViewModelStore lives, including across configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(LoginViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fields are set up before the continue button because setupContinueButton computes its
        // first clickable state from the fields' text.
        setupToolbar()
        setupInputFields()
        setupContinueButton()
        setupLinksButtons()

        // Observers are bound to viewLifecycleOwner so they go away with the view, and
        // getContentIfNotHandled makes each event act once even if it is observed again after the
        // view is recreated.
        viewModel.loadingLiveData.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let {
                setupLoading(it)
            }
        })
        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let {
                Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
            }
        })
        viewModel.loginAuthErrorLiveData.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let {
                onLoginAuthError(it)
            }
        })
        viewModel.noConnectionLiveData.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let {
                // The retry action reads the current text of both fields at the moment it runs and
                // repeats the login with it.
                showConnectionLostDialog {
                    viewModel.login(
                        this@LoginFragment.view!!.findViewById<BaseButton>(R.id.login_email_field).getButtonText(),
                        this@LoginFragment.view!!.findViewById<PasswordButton>(R.id.login_password_field).getButtonText()
                    )
                }
            }
        })
        viewModel.loginLiveData.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let {
                findNavController().navigate(LoginFragmentDirections.home())
                (activity as MainActivity).onLogin()
            }
        })
    }

    /**
     * Runs on every resume, so an automatic login attempt is requested each time the screen comes
     * back to the foreground, not only on first creation.
     */
    override fun onResume() {
        super.onResume()
        setupToolbar()
        viewModel.tryToPerformAutomaticLogin()
    }

    private fun setupToolbar() {
        val activity: MainActivity = activity as MainActivity

        activity.toolbarTitle.text = activity.getString(R.string.login_title)
        activity.initToolbar()
        refreshToolbarNavigationIconTint()
    }

    private fun setupInputFields() {
        // The error listener ignores its flag and reruns validateEmailField, because email
        // validity is decided here with EmailValidator rather than taken from the field's own
        // checks.
        val emailField: BaseButton = view!!.findViewById<BaseButton>(R.id.login_email_field).apply {
            updateTheme(this@LoginFragment.theme)
            setButtonId(R.id.login_email_field)
            val minEmail = resources.getInteger(R.integer.min_characters_email)
            val maxEmail = resources.getInteger(R.integer.max_characters_email)
            val emailTooltip = getString(R.string.form_tooltip_email)
            setMinCharacters(minEmail, emailTooltip)
            setMaxCharacters(maxEmail)
            setIsCharRestrictionEnabled(false)
            setAssistiveText(emailTooltip)
            autoClearFocusOnBackPressed()
            setOnErrorListener(object : OnButtonErrorListener {
                override fun hasErroredValidations(hasErroredValidations: Boolean) {
                    validateEmailField()
                }
            })
            // NEXT moves the keyboard to the following field, while the password field uses DONE
            // to close input.
            editText.imeOptions = EditorInfo.IME_ACTION_NEXT
        }
        // Prefills only when an email was passed; a null argument leaves the field untouched.
        args.email?.let { emailField.setButtonText(it) }

        val passwordField: PasswordButton =
            view!!.findViewById<PasswordButton>(R.id.login_password_field).apply {
                updateTheme(this@LoginFragment.theme)
                passwordTypeface = ResourcesCompat.getFont(context, R.font.muli_regular)
                setButtonId(R.id.login_password_field)
                val minPassword = resources.getInteger(R.integer.min_characters_password_login)
                val maxPassword = resources.getInteger(R.integer.max_characters_password_login)
                // One tooltip combines the min and max lengths with the allowed-characters text,
                // and serves as the assistive text and the message for the minimum-length and
                // empty checks.
                val passwordTooltip = getString(
                    R.string.form_tooltip,
                    minPassword,
                    maxPassword,
                    getString(R.string.form_field_allowed_characters_login, "a-z; A-Z; 0-9;")
                )
                setMinCharacters(minPassword, passwordTooltip)
                setMaxCharacters(maxPassword)
                setIsCharRestrictionEnabled(false)
                setAssistiveText(passwordTooltip)
                autoClearFocusOnBackPressed()
                setRealTimeInputCheck()
                setHasEmptyValidation(true, passwordTooltip)
                setOnErrorListener(object : OnButtonErrorListener {
                    override fun hasErroredValidations(hasErroredValidations: Boolean) {
                        // The listener reports whether errors exist, so the flag is inverted: no
                        // errors means valid. The button is then refreshed to match.
                        isPasswordValid = !hasErroredValidations
                        view!!.findViewById<BaseEllipticalButton>(R.id.login_continue_button)
                            .setButtonClickable(isFieldsValid())
                    }
                })
                editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }
        args.password?.let { passwordField.setButtonText(it) }
    }

    private fun setupContinueButton() {
        view!!.findViewById<BaseEllipticalButton>(R.id.login_continue_button).apply {
            updateTheme(this@LoginFragment.theme)
            // Starting state comes from the current, possibly prefilled, text; the password part
            // is still false here unless its listener has already fired.
            setButtonClickable(isFieldsValid())
            setOnClickListener {
                // A click revalidates the email, which also shows its error state, and logs in
                // only if both checks pass; the password relies on the cached flag.
                performIfIsFieldsValid{
                    viewModel.login(
                        this@LoginFragment.view!!.findViewById<BaseButton>(R.id.login_email_field).getButtonText(),
                        this@LoginFragment.view!!.findViewById<PasswordButton>(R.id.login_password_field)
                            .getButtonText()
                    )
                }
            }
        }
    }

    private fun setupLinksButtons() {
        view!!.findViewById<TextView>(R.id.login_forgot_password_button).apply {
            // LinkMovementMethod lets link spans in the text respond to touch; the click listener
            // separately navigates.
            movementMethod = LinkMovementMethod()
            setOnClickListener {
                findNavController().navigate(LoginFragmentDirections.forgotPassword())
            }
        }

        view!!.findViewById<TextView>(R.id.login_register_button).apply {
            movementMethod = LinkMovementMethod()
            setOnClickListener {
                findNavController().navigate(LoginFragmentDirections.register())
            }
        }
    }

    private fun setupLoading(shouldShowLoading: Boolean) {
        // While loading, the progress bar shows and the whole form is disabled; afterwards it is
        // re-enabled.
        view!!.findViewById<ProgressBar>(R.id.loading_view).visibility = if (shouldShowLoading) View.VISIBLE else View.GONE

        //enable/disable form
        enableForm(!shouldShowLoading)
    }

    private fun enableForm(isEnabled: Boolean) {
        view!!.findViewById<BaseButton>(R.id.login_email_field).editText.isEnabled = isEnabled
        view!!.findViewById<PasswordButton>(R.id.login_password_field).editText.isEnabled = isEnabled
        // Re-enabling does not force the button on: after loading ends with an invalid email, it
        // stays unclickable.
        view!!.findViewById<BaseEllipticalButton>(R.id.login_continue_button).setButtonClickable(isEnabled && isFieldsValid())
        view!!.findViewById<TextView>(R.id.login_forgot_password_button).isEnabled = isEnabled
        view!!.findViewById<TextView>(R.id.login_register_button).isEnabled = isEnabled
    }

    /**
     * The same message goes on both fields because the failure does not say which one was wrong;
     * the button stays off until a validation pass recalculates it.
     */
    private fun onLoginAuthError(error: String) {
        view!!.findViewById<BaseButton>(R.id.login_email_field).setError(true, error)
        view!!.findViewById<PasswordButton>(R.id.login_password_field).setError(true, error)
        view!!.findViewById<BaseEllipticalButton>(R.id.login_continue_button).setButtonClickable(false)
    }

    private fun performIfIsFieldsValid(action: () -> Unit) {
        validateEmailField()

        if (isFieldsValid()) {
            action()
        }
    }

    private fun isEmailFieldValid(): Boolean {
        val email = view!!.findViewById<BaseButton>(R.id.login_email_field).getButtonText()
        // Blank text such as "  " is rejected before EmailValidator is consulted.
        return !email.isBlank() && EmailValidator.getInstance().isValid(email)
    }

    private fun isFieldsValid(): Boolean {
        return isEmailFieldValid() && isPasswordValid
    }

    /**
     * Called from the email field's error listener and before each login attempt; it both shows
     * the email error state and updates the button.
     */
    private fun validateEmailField() {
        val emailFieldValid = isEmailFieldValid()
        view!!.findViewById<BaseButton>(R.id.login_email_field)
            .setErrorMode(!emailFieldValid)
        view!!.findViewById<BaseEllipticalButton>(R.id.login_continue_button)
            .setButtonClickable(isFieldsValid())
    }
}

/*
 * Drives a registration form with email, password, role and country fields and a continue button,
 * each set up in turn once the view exists. Each field's listener or picker callback writes into
 * registerDetails or isPasswordValid and then calls checkFieldsAndSetButton, which recomputes
 * isFieldsValid and enables or disables the continue button. On a continue click the email check
 * runs again, the four field texts are copied into registerDetails, and that object is handed to
 * RegisterFragmentDirections for the policy destination. The setup methods use requireView, so
 * they only work from onViewCreated onward.
 */
package com.cyvalix.teletekpro.ui.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavDirections
import androidx.navigation.findNavController
import com.cyvalix.core.buttons.BaseButton
import com.cyvalix.core.buttons.BaseEllipticalButton
import com.cyvalix.core.buttons.PasswordButton
import com.cyvalix.core.buttons.Validation
import com.cyvalix.core.buttons.listeners.OnButtonErrorListener
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.data.RegisterDetails
import com.cyvalix.teletekpro.ui.BaseFragment
import com.cyvalix.teletekpro.ui.MainActivity
import com.cyvalix.teletekpro.ui.widget.CountryPickerDialogFragment
import com.cyvalix.teletekpro.ui.widget.Role
import com.cyvalix.teletekpro.ui.widget.RolePickerDialogFragment
import com.cyvalix.teletekpro.util.getCurrentLocale
import com.cyvalix.teletekpro.viewmodel.RegisterViewModel
import org.apache.commons.validator.routines.EmailValidator

class RegisterFragment : BaseFragment() {

    private lateinit var viewModel: RegisterViewModel
    /**
     * Set only by the password field's error listener. It stays false until that listener reports
     * no errors, so the continue button stays disabled until then even when every other field is
     * filled.
     */
    private var isPasswordValid = false

    /**
     * Public and mutable. During setup, a non-blank email, password, role or countryName already
     * held here is shown in the matching field in place of the defaults.
     */
    var registerDetails = RegisterDetails()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory).get(RegisterViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Role and country are set up before the continue button, so the first
        // checkFieldsAndSetButton call in setupContinueButton already sees their default texts.
        setupToolbar()

        setupEmailField()

        setupPasswordField()

        setupRoleButton()

        setupCountryButton()

        setupContinueButton()
    }

    private fun setupToolbar() {
        // The cast requires the host activity to be MainActivity and throws ClassCastException
        // otherwise.
        val mainActivity = (activity as MainActivity)

        mainActivity.toolbarTitle.text = mainActivity.getString(R.string.register_title)

        mainActivity.toolbar.setNavigationIcon(R.drawable.ic_back_button)
        mainActivity.toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        refreshToolbarNavigationIconTint()
    }

    private fun setupEmailField() {
        val emailButton = requireView().findViewById<BaseButton>(R.id.register_email_field)
        emailButton.updateTheme(theme)

        emailButton.buttonId = 2131362330

        val minEmail = emailButton.resources.getInteger(R.integer.min_characters_email)
        val maxEmail = emailButton.resources.getInteger(R.integer.max_characters_email)

        val emailString = getString(R.string.form_tooltip_email)

        emailButton.setMinCharacters(minEmail, emailString)
        emailButton.setMaxCharacters(maxEmail)
        emailButton.setIsCharRestrictionEnabled(false)
        emailButton.setAssistiveText(emailString)
        emailButton.autoClearFocusOnBackPressed()
        // The hasErrors argument is ignored. Email validity comes from isEmailFieldValid, which
        // also requires EmailValidator to accept the text. validateEmailField then sets error mode
        // and refreshes the continue button.
        emailButton.onErrorListener = object : OnButtonErrorListener {
            override fun hasErroredValidations(hasErrors: Boolean) {
                validateEmailField()
            }
        }
        // NEXT moves focus on from the keyboard. The password field, the last text entry, uses
        // DONE instead.
        emailButton.editText.imeOptions = EditorInfo.IME_ACTION_NEXT

        // Restores an earlier email. When the saved value is blank, the field keeps its layout
        // content.
        if (!registerDetails.email.isNullOrBlank()) {
            emailButton.buttonText = registerDetails.email
        }
    }

    private fun setupPasswordField() {
        val passwordButton = requireView().findViewById<PasswordButton>(R.id.register_password_field)
        passwordButton.updateTheme(theme)
        passwordButton.passwordTypeface = ResourcesCompat.getFont(passwordButton.context, R.font.muli_regular)
        passwordButton.buttonId = 2131362331
        val minPass = passwordButton.resources.getInteger(R.integer.min_characters_password_register)
        val maxPass = passwordButton.resources.getInteger(R.integer.max_characters_password_register)

        val allowedChars = getString(R.string.form_field_allowed_characters_register, "a-z; A-Z; 0-9;")
        val passwordString =
            getString(R.string.form_tooltip, minPass, maxPass, allowedChars)

        // With character restriction off, any character can be typed, and the regex validation
        // below decides what counts as valid.
        passwordButton.setIsCharRestrictionEnabled(false)
        // Requires an uppercase letter, a digit and a special character, 12 to 128 characters long
        passwordButton.addValidation(
            Validation(
                "^(?=.*[A-Z])(?=.*[0-9])(?=.*[^A-Za-z0-9]).{12,128}$",
                passwordString
            )
        )
        passwordButton.setAssistiveText(passwordString)
        passwordButton.autoClearFocusOnBackPressed()
        passwordButton.setRealTimeInputCheck()
        // An empty password is reported with the same tooltip message as a pattern mismatch.
        passwordButton.setHasEmptyValidation(true, passwordString)
        // Unlike the email field, the password relies on the button's own validation result. It is
        // cached in isPasswordValid because isFieldsValid has no way to recompute it.
        passwordButton.onErrorListener = object : OnButtonErrorListener {
            override fun hasErroredValidations(hasErrors: Boolean) {
                isPasswordValid = !hasErrors
                checkFieldsAndSetButton()
            }
        }
        passwordButton.editText.imeOptions = EditorInfo.IME_ACTION_DONE
        // Restoring the text does not set isPasswordValid here; that flag changes only when the
        // error listener fires.
        if (!registerDetails.password.isNullOrBlank()) {
            passwordButton.buttonText = registerDetails.password
        }
    }

    private fun setupRoleButton() {
        var roleButton = requireView().findViewById<BaseButton>(R.id.register_role_field)

        roleButton.updateTheme(theme)
        roleButton.buttonId = 2131362336
        roleButton.errorHandlingType = BaseButton.ErrorHandlingType.SUBTLE

        // The callback captures this roleButton, so a pick updates the current view and stores the
        // role code used later in the request.
        val rolePickerDialogFragment: RolePickerDialogFragment =
            RolePickerDialogFragment.newInstance { role ->
                roleButton.buttonText = getString(role.displayNameId)
                registerDetails.roleCode = role.code
                checkFieldsAndSetButton()
            }
        // A dialog the fragment manager recreated with this screen reports to this view as well.
        (childFragmentManager.findFragmentByTag("RolePickerDialogFragment") as RolePickerDialogFragment?)
            ?.onRoleSelectedCallback = rolePickerDialogFragment.onRoleSelectedCallback
        roleButton.setOnClickListener {
            // Added at once, so a second quick tap finds it added instead of adding it again.
            if (!rolePickerDialogFragment.isAdded) {
                rolePickerDialogFragment.showNow(childFragmentManager, "RolePickerDialogFragment")
            }
        }

        roleButton.setIsCharRestrictionEnabled(false)

        // registerDetails.role holds the display text copied from the button on continue, while
        // roleCode holds the code. With no saved role, both default to Role.INSTALLER.
        if (!registerDetails.role.isNullOrBlank()) {
            roleButton.buttonText = registerDetails.role
        } else {
            roleButton.buttonText = getString(Role.INSTALLER.displayNameId)
            registerDetails.roleCode = Role.INSTALLER.code
        }
    }

    private fun setupCountryButton() {
        var countryButton = requireView().findViewById<BaseButton>(R.id.register_country_field)

        countryButton.updateTheme(theme)
        countryButton.buttonId = 2131362329
        countryButton.errorHandlingType = BaseButton.ErrorHandlingType.SUBTLE

        // Follows the role picker pattern: a pick shows the name on the button and stores the
        // code. A dialog restored under the same tag is rewired to this callback.
        val countryPickerDialogFragment: CountryPickerDialogFragment =
            CountryPickerDialogFragment.newInstance { countryName, countryCode ->
                countryButton.buttonText = countryName
                registerDetails.countryCode = countryCode
                checkFieldsAndSetButton()
            }
        (childFragmentManager.findFragmentByTag("CountryPickerDialogFragment") as CountryPickerDialogFragment?)
            ?.onCountrySelectedCallback = countryPickerDialogFragment.onCountrySelectedCallback
        countryButton.setOnClickListener {
            if (!countryPickerDialogFragment.isAdded) {
                countryPickerDialogFragment.showNow(
                    childFragmentManager,
                    "CountryPickerDialogFragment"
                )
            }
        }

        countryButton.setIsCharRestrictionEnabled(false)

        // Without a saved name, the current locale is used. For example, a locale whose country is
        // "DE" stores "DE" as countryCode and shows that country's display name. If the locale has
        // no country, the button text is blank, and the continue button stays disabled.
        if (!registerDetails.countryName.isNullOrBlank()) {
            countryButton.buttonText = registerDetails.countryName
        } else {
            registerDetails.countryCode = getCurrentLocale(requireContext()).country
            countryButton.buttonText = getCurrentLocale(requireContext()).displayCountry
        }
    }

    private fun setupContinueButton() {
        var continueButton = requireView().findViewById<BaseEllipticalButton>(R.id.register_continue_button)
        continueButton.updateTheme(theme)

        // Sets the initial enabled state before any input. Because isPasswordValid starts false,
        // the button starts disabled.
        checkFieldsAndSetButton()

        continueButton.setOnClickListener {
            // The click rechecks everything: validateEmailField may switch the email field into
            // error mode, and navigation happens only when every check passes.
            performIfIsFieldsValid {
                var action: NavDirections = RegisterFragmentDirections.registerPolicy(
                    registerDetails.apply {
                        email =
                            requireView().findViewById<BaseButton>(R.id.register_email_field).buttonText
                        password =
                            requireView().findViewById<PasswordButton>(R.id.register_password_field).buttonText
                        role =
                            requireView().findViewById<BaseButton>(R.id.register_role_field).buttonText
                        countryName =
                            requireView().findViewById<BaseButton>(R.id.register_country_field).buttonText

                    }
                )

                continueButton.findNavController().navigate(action)
            }
        }
    }

    /**
     * Validating the email first flags a bad address on click even if its listener never fired.
     */
    private fun performIfIsFieldsValid(block: () -> Unit) {
        validateEmailField()

        if (isFieldsValid()) {
            block()
        }
    }

    private fun isEmailFieldValid(): Boolean {
        return !requireView().findViewById<BaseButton>(R.id.register_email_field).buttonText.isNullOrBlank()
                && EmailValidator.getInstance().isValid(requireView().findViewById<BaseButton>(R.id.register_email_field).buttonText)
    }

    /**
     * Role and country only need non-blank display text; their codes are not checked here.
     */
    private fun isRoleFieldValid(): Boolean {
        return !requireView().findViewById<BaseButton>(R.id.register_role_field).buttonText.isNullOrBlank()
    }

    private fun isCountryFieldValid(): Boolean {
        return !requireView().findViewById<BaseButton>(R.id.register_country_field).buttonText.isNullOrBlank()
    }

    /**
     * Evaluation short-circuits, so a failing email skips the other checks. The password part is
     * the cached flag rather than a fresh check.
     */
    private fun isFieldsValid(): Boolean {
        return isEmailFieldValid() && isPasswordValid && isRoleFieldValid() && isCountryFieldValid()
    }

    private fun validateEmailField() {
        var emailButton = requireView().findViewById<BaseButton>(R.id.register_email_field)
        // Error mode is on exactly when isEmailFieldValid returns false.
        emailButton.setErrorMode(!isEmailFieldValid())
        checkFieldsAndSetButton()
    }

    /**
     * Each listener and picker callback in this class ends here, so this is the single place that
     * sets whether the continue button is clickable.
     */
    internal fun checkFieldsAndSetButton() {
        requireView().findViewById<BaseEllipticalButton>(R.id.register_continue_button)
            .setButtonClickable(isFieldsValid())
    }


}

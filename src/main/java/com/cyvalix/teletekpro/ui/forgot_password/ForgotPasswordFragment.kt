/*
 * Runs the screen where a user enters an email address to request a password reset. onCreate gets
 * the view model, and onViewCreated then configures the toolbar, the email field and both buttons
 * before it subscribes to the view model's event streams. Each observer acts only when
 * getContentIfNotHandled returns content. Loading disables input, errors show a toast or mark the
 * field, a lost connection offers a retry, and a sent email navigates to the success screen with
 * the typed address. The continue button is clickable only while the field's text passes email
 * validation, which is rechecked whenever the field reports its validation state.
 */
package com.cyvalix.teletekpro.ui.forgot_password

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.cyvalix.core.buttons.listeners.OnButtonErrorListener
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.ui.BaseFragment
import com.cyvalix.teletekpro.ui.MainActivity
import com.cyvalix.teletekpro.viewmodel.ForgotPasswordViewModel
import kotlinx.android.synthetic.main.fragment_forgot_password.view.*
import org.apache.commons.validator.routines.EmailValidator

class ForgotPasswordFragment : BaseFragment() {

    /**
     * Assigned in onCreate, which the fragment lifecycle runs before onViewCreated, so the
     * observers there can read it.
     */
    lateinit var viewModel: ForgotPasswordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same view model is returned for this fragment until the
        // fragment is finished; the factory comes from BaseFragment.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(ForgotPasswordViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These run here rather than in onCreateView because each one reads views through
        // requireView, which needs the view that onCreateView already returned.
        setupToolbar()
        setupEmailField()
        setupContinueButton()
        setupLinkButton()

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // requireView calls inside the callbacks are not reached without a view.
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
        viewModel.emailErrorLiveData.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let {
                onEmailError(it)
            }
        })
        viewModel.noConnectionLiveData.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let {
                // Retry sending the email once the connection is back
                showConnectionLostDialog {
                    // Reads the field at retry time, so any edit made while the dialog was open is
                    // what gets sent.
                    viewModel.sendEmail(requireView().forgot_password_email_field.buttonText)
                }
            }
        })
        viewModel.emailSentLiveData.observe(viewLifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let {
                // The argument is the field's current text, which the success directions store in
                // the bundle under "email".
                findNavController().navigate(
                    ForgotPasswordFragmentDirections.success(
                        requireView().forgot_password_email_field.buttonText
                    )
                )
            }
        })
    }

    private var email: String? = null

    private fun setupToolbar() {
        // The cast throws if the fragment is hosted by any activity other than MainActivity.
        val mainActivity = activity as MainActivity
        mainActivity.apply {
            toolbarTitle.text = getString(R.string.forgot_password_title)
            toolbar.setNavigationIcon(R.drawable.ic_back_button)
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            refreshToolbarNavigationIconTint()
        }
    }

    private fun setupEmailField() {
        requireView().forgot_password_email_field.apply {
            theme = this@ForgotPasswordFragment.theme
            updateColors()
            setButtonId(2131362188)
            val minChars = resources.getInteger(R.integer.min_characters_email)
            val maxChars = resources.getInteger(R.integer.max_characters_email)
            val emailTooltip = getString(R.string.form_tooltip_email)
            setMinCharacters(minChars, emailTooltip)
            setMaxCharacters(maxChars)
            setIsCharRestrictionEnabled(false)
            setAssistiveText(emailTooltip)
            autoClearFocusOnBackPressed()
            // The hasErrors flag is ignored; the listener reruns this fragment's own check so the
            // field's error mode and the button follow isEmailFieldValid.
            setOnErrorListener(object: OnButtonErrorListener {
                override fun hasErroredValidations(hasErrors: Boolean) {
                    validateEmailField()
                }
            })
            // Shows a Done action on the keyboard instead of moving to a next field.
            editText.imeOptions = EditorInfo.IME_ACTION_DONE
            email?.let {
                buttonText = it
            }
        }
    }

    private fun setupContinueButton() {
        requireView().forgot_password_continue_button.apply {
            theme = this@ForgotPasswordFragment.theme
            // Sets the initial state; with an empty field at start the check returns false and the
            // button stays unclickable.
            setButtonClickable(isEmailFieldValid())
            setOnClickListener {
                // The text is sent exactly as typed, without trimming.
                viewModel.sendEmail(requireView().forgot_password_email_field.buttonText)
            }
        }
    }

    private fun setupLinkButton() {
        requireView().forgot_password_register_button.apply {
            movementMethod = LinkMovementMethod()
            setOnClickListener {
                findNavController().navigate(ForgotPasswordFragmentDirections.register())
            }
        }
    }

    /**
     * While loading, the field and both buttons are disabled so a second request cannot be started
     * until the view model reports loading as false.
     */
    private fun setupLoading(shouldShowLoading: Boolean) {
        requireView().loading_view.visibility = if (shouldShowLoading) View.VISIBLE else View.GONE
        requireView().forgot_password_email_field.apply {
            editText.isEnabled = !shouldShowLoading
        }
        requireView().forgot_password_continue_button.apply {
            setButtonClickable(!shouldShowLoading)
        }
        requireView().forgot_password_register_button.apply {
            isClickable = !shouldShowLoading
        }
    }

    private fun isEmailFieldValid(): Boolean {
        val text = requireView().forgot_password_email_field.buttonText
        return text.isNotBlank() && EmailValidator.getInstance().isValid(text)
    }

    private fun validateEmailField() {
        val isValid = isEmailFieldValid()
        requireView().forgot_password_email_field.apply {
            // Error mode is shown only while the current text fails the check.
            setErrorMode(!isValid)
        }
        requireView().forgot_password_continue_button.apply {
            setButtonClickable(isValid)
        }
    }

    /**
     * Marks the field with the description received from the view model and blocks the button
     * until the field's listener runs validateEmailField again.
     */
    private fun onEmailError(responseDescription: String) {
        requireView().forgot_password_email_field.apply {
            setError(true, responseDescription)
        }
        requireView().forgot_password_continue_button.apply {
            setButtonClickable(false)
        }
    }
}

/*
 * Shows the confirmation screen after the reset email is sent. It sets the same toolbar as the
 * request screen and reads the email passed in by the success action. OK navigates to login
 * carrying that email forward, and the register link reuses the request screen's register action.
 */
package com.cyvalix.teletekpro.ui.forgot_password

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.ui.BaseFragment
import com.cyvalix.teletekpro.ui.MainActivity
import kotlinx.android.synthetic.main.fragment_forgot_password_success.view.*

class ForgotPasswordSuccessFragment : BaseFragment() {

    // navArgs resolves lazily, so the argument bundle is read only when args.email is first used
    // in the OK click.
    private val args: ForgotPasswordSuccessFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forgot_password_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupOKButton()
        setupLinkButton()
    }

    private fun setupToolbar() {
        val mainActivity = activity as MainActivity
        mainActivity.apply {
            toolbarTitle.text = getString(R.string.forgot_password_title)
            toolbar.setNavigationIcon(R.drawable.ic_back_button)
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            refreshToolbarNavigationIconTint()
        }
    }

    private fun setupOKButton() {
        requireView().forgot_password_success_ok_button.apply {
            theme = this@ForgotPasswordSuccessFragment.theme
            // Always clickable because this screen has no input to validate.
            setButtonClickable(true)
            setOnClickListener {
                findNavController().navigate(
                    ForgotPasswordSuccessFragmentDirections.login(args.email)
                )
            }
        }
    }

    private fun setupLinkButton() {
        requireView().forgot_password_success_register_button.apply {
            movementMethod = LinkMovementMethod()
            setOnClickListener {
                // The navigation only succeeds if the navigation graph makes R.id.register
                // reachable from this destination, since the action is defined with the request
                // screen's directions.
                findNavController().navigate(ForgotPasswordFragmentDirections.register())
            }
        }
    }
}

package com.cyvalix.teletekpro.ui.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.ui.BaseFragment
import com.cyvalix.teletekpro.ui.MainActivity

/**
 * Shown after a successful registration: a message telling the user the account was created.
 * Like the login screen it is a root of the back stack, so the toolbar shows the side menu icon.
 */
class RegisterSuccessFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_register_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity: MainActivity = activity as MainActivity
        activity.toolbarTitle.text = activity.getString(R.string.register_title)
        activity.initToolbar()
        refreshToolbarNavigationIconTint()
    }
}

/*
 * Loads a fixed privacy-policy address once the view exists, leaving display to
 * BaseWebViewFragment.
 */
package com.cyvalix.teletekpro.ui.register

import android.os.Bundle
import android.view.View
import com.cyvalix.teletekpro.ui.BaseWebViewFragment

/**
 * File-private, so only this fragment uses it.
 */
private val POLICY_URL = "https://policy-site.example/en/privacy-policy/"

/**
 * Shows the privacy policy page.
 */
class PolicyFragment : BaseWebViewFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onUrlProvided(POLICY_URL)
    }
}

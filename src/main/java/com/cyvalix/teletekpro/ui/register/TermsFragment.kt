package com.cyvalix.teletekpro.ui.register

import android.os.Bundle
import android.view.View
import com.cyvalix.teletekpro.ui.BaseWebViewFragment

/**
 * The English-language terms and conditions page, on the same site as the privacy policy.
 */
private val TERMS_URL = "https://policy-site.example/en/terms-and-conditions/"

/**
 * Shows the terms and conditions page.
 */
class TermsFragment : BaseWebViewFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onUrlProvided(TERMS_URL)
    }
}

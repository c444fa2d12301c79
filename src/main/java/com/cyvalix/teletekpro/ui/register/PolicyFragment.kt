package com.cyvalix.teletekpro.ui.register

/**
 * The English-language privacy policy page, fixed at compile time.
 */
private val POLICY_URL = "https://policy-site.example/en/privacy-policy/"

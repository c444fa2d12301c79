package com.cyvalix.teletekpro.ui.home

/**
 * Lets a host trigger a web page's back step and its right-button callback, and read whether the
 * back button should show.
 */
interface IWebViewBackButtonController {
    fun webViewExecuteLastCallback()
    fun webViewStepBack()
    val backButtonVisibility: Boolean
}

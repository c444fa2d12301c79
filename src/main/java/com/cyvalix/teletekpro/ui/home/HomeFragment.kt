/*
 * Hosts a WebView page and bridges it to the native toolbar, navigation and QR scanner. The page
 * calls WebAppInterface methods, which are registered under INTERFACE_NAME and wrapped as window
 * functions by JsInterfaceInjector after each finished load. Those calls arrive on a WebView
 * background thread, so each handler posts its work to the main looper before touching
 * MainActivity. Results flow back the other way: a scanned code goes through
 * JsInterfaceInjector.scanComplete, and a right-button tap runs the callback name the page last
 * registered. The view model supplies URLs to onUrlProvided and can force navigation to login.
 */
package com.cyvalix.teletekpro.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.ui.BaseWebViewFragment
import com.cyvalix.teletekpro.ui.MainActivity
import com.cyvalix.teletekpro.ui.menu.MenuFragment
import com.cyvalix.teletekpro.ui.qr.QRScannerActivity
import com.cyvalix.teletekpro.viewmodel.HomeViewModel
import org.json.JSONObject

/**
 * Any NUL characters in the scanner result are removed before the value is sent to the page.
 */
private const val NULL_CODE = "\u0000"
private const val SCAN_EXTRA = "SCAN_RESULT"
private const val TITLE_KEY = "title"
private const val VISIBILITY_KEY = "visibility"
private const val LOGIN_URL = "account.sample-portal.example"
private const val SECTION_KEY = "section"

class HomeFragment : BaseWebViewFragment(), IWebViewBackButtonController {

    private lateinit var barcodeLauncher: ActivityResultLauncher<Intent>

    private lateinit var viewModel: HomeViewModel

    /**
     * Name of the page function to run for the toolbar right button; it stays empty until the page
     * registers one through setNativeRightButton.
     */
    private var rightButtonCallback = ""

    override val backButtonVisibility
        get() = isBackButtonVisible

    companion object {
        private var INTERFACE_NAME = "Android"
        private var lastWebViewCallback = ""

        /**
         * Kept in the companion, so the last visibility the page reported is shared by every
         * instance and outlives this fragment; backButtonVisibility reads it.
         */
        var isBackButtonVisible = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory).get(HomeViewModel::class.java)
        // Registered in onCreate because an activity-result launcher must be registered before the
        // fragment is started.
        initBarcodeLauncher()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        val webSettings: WebSettings = requireView().findViewById<WebView>(R.id.web_view).settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.userAgentString = "DemoClient/1.0.0"

        // The injected window wrappers forward to this name, so it must match the name passed to
        // injectHomepageJavaScript.
        requireView().findViewById<WebView>(R.id.web_view).addJavascriptInterface(WebAppInterface(), INTERFACE_NAME)

        viewModel.urlLiveData.observe(viewLifecycleOwner, { url ->
            onUrlProvided(url)
        })

        // Only a true value navigates; false is ignored.
        viewModel.loginRequiredLiveData.observe(viewLifecycleOwner, { isLoginRequired ->
            if (isLoginRequired) {
                (activity as MainActivity).navigate(R.id.nav_login)
            }
        })
    }

    /**
     * Removes the right-button icon the page may have set, so it does not stay on the toolbar
     * after this fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        (activity as MainActivity).hideRightButtonIcon()
    }

    private fun initBarcodeLauncher() {
        barcodeLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // A non-OK result or a missing SCAN_RESULT extra sends nothing to the page.
            if (it.resultCode == AppCompatActivity.RESULT_OK) {
                val barcode = it.data?.getStringExtra(SCAN_EXTRA)?.replace(NULL_CODE, "")
                    ?: return@registerForActivityResult
                JsInterfaceInjector.scanComplete(requireView().findViewById(R.id.web_view), barcode)
            }
        }
    }

    private fun setupToolbar() {
        (activity as MainActivity).run {
            toolbarTitle.text = getString(R.string.home_title)
            initToolbar()
        }
        refreshToolbarNavigationIconTint()
    }

    fun setToolbarTitle(titleBody: String?) {
        runOnUiThread {
            titleBody?.let {
                // Expects a JSON object such as {"title":"Orders"}; the value goes through
                // toString, so {"title":5} shows "5". A null body changes nothing.
                val title = JSONObject(titleBody).get(TITLE_KEY).toString()
                (activity as? MainActivity)?.toolbarTitle?.text = title
            }
        }
    }

    fun updateToolbarBackButtonVisibility(visibilityBody: String) {
        runOnUiThread {
            // For {"visibility":true} the flag becomes true before the toolbar update, so
            // backButtonVisibility matches what is shown.
            isBackButtonVisible = JSONObject(visibilityBody).getBoolean(VISIBILITY_KEY)
            (activity as? MainActivity)?.updateToolbar(false, isBackButtonVisible)
        }
    }

    fun updateToolbarRightButtonVisibility(icon: String, callback: String) {
        runOnUiThread {
            (activity as? MainActivity)?.updateToolbarRightButton(icon)
            // Stored inside the same posted action as the icon change, so
            // webViewExecuteLastCallback runs the most recently registered callback.
            rightButtonCallback = callback
        }
    }

    fun logout() {
        runOnUiThread {
            (activity as? MainActivity)?.navigateLogout()
        }
    }

    fun startScanner() {
        runOnUiThread {
            barcodeLauncher.launch(
                Intent(
                    activity,
                    QRScannerActivity::class.java
                )
            )
        }
    }

    /**
     * Opens the side-menu section named like a MenuFragment.MenuItems entry (home, calculator,
     * login); any other name does nothing.
     */
    fun openSection(section: String) {
        // Matching ignores case, so "Calculator" and "calculator" both reach nav_calculator; an
        // unknown name returns before anything is posted.
        val destination = when (MenuFragment.MenuItems.values().firstOrNull { it.name.equals(section, true) }) {
            MenuFragment.MenuItems.HOME -> R.id.nav_home
            MenuFragment.MenuItems.CALCULATOR -> R.id.nav_calculator
            MenuFragment.MenuItems.LOGIN -> R.id.nav_login
            else -> return
        }
        runOnUiThread {
            (activity as? MainActivity)?.navigate(destination)
        }
    }

    /**
     * Each call posts to the main looper, and posted actions run in the order they were posted,
     * after the calling bridge method has returned.
     */
    private fun runOnUiThread(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post {
            action()
        }
    }

    /**
     * With no callback registered the name is empty, the injected script finds no function on
     * window, and nothing runs.
     */
    override fun webViewExecuteLastCallback() {
        JsInterfaceInjector.callRightButtonCallback(requireView().findViewById(R.id.web_view), rightButtonCallback)
    }

    /**
     * Steps back only when the WebView history has an earlier entry; otherwise it does nothing.
     */
    override fun webViewStepBack() {
        if (requireView().findViewById<WebView>(R.id.web_view).canGoBack()) {
            requireView().findViewById<WebView>(R.id.web_view).goBack()
        }
    }

    override fun onPageFinished(webView: WebView, url: String) {
        super.onPageFinished(webView, url)
        // Runs on every finished load because a new page starts without the window wrapper
        // functions.
        JsInterfaceInjector.injectHomepageJavaScript(webView, INTERFACE_NAME)

        // Any loaded URL containing LOGIN_URL makes the app navigate to logout.
        if (url.contains(LOGIN_URL)) {
            (activity as? MainActivity)?.navigateLogout()
        }
    }

    inner class WebAppInterface {
        @JavascriptInterface
        fun setNativeTitle(title: String) {
            this@HomeFragment.setToolbarTitle(title)
        }

        @JavascriptInterface
        fun isNativeBackButtonVisible(visibility: String) {
            this@HomeFragment.updateToolbarBackButtonVisibility(visibility)
        }

        @JavascriptInterface
        fun setNativeRightButton(json: String) {
            // Expects an object like {"icon":"add","callback":"app.save"}; a missing key becomes
            // an empty string.
            val jsonObject = JSONObject(json)
            val icon = jsonObject.optString("icon", "")
            val callback = jsonObject.optString("callback", "")

            this@HomeFragment.updateToolbarRightButtonVisibility(icon, callback)
        }

        @JavascriptInterface
        fun logoutUser() {
            this@HomeFragment.logout()
        }

        @JavascriptInterface
        fun startScan() {
            this@HomeFragment.startScanner()
        }

        @JavascriptInterface
        fun openNativeSection(json: String) {
            // A missing "section" key becomes an empty name, which opens nothing.
            this@HomeFragment.openSection(JSONObject(json).optString(SECTION_KEY, ""))
        }
    }
}

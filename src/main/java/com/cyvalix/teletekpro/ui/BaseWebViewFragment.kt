/*
 * Hosts a WebView inflated from fragment_web_view and shows a progress bar from page start until
 * page finish. After each finished page it calls a hook that subclasses can override. A failed
 * page load with one of four network error codes opens the shared connection-lost dialog, whose
 * retry reloads the page. That same retry is handed again to a dialog re-created with the screen.
 * onUrlProvided loads a URL only while the device is online; otherwise it offers a dialog whose
 * retry returns to the home screen.
 */
package com.cyvalix.teletekpro.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.core.view.isVisible
import androidx.navigation.fragment.findNavController

import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.util.isInternetAvailable

open class BaseWebViewFragment : BaseFragment() {

    /**
     * Looks the WebView up at call time instead of holding it, so the same lambda stays usable
     * after the view is re-created; it still requires a live view.
     */
    private val reloadPage = { requireView().findViewById<WebView>(R.id.web_view).reload() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<WebView>(R.id.web_view).apply {
            webViewClient = object: WebViewClient() {
                override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
                    showLoading(true)
                }

                override fun onPageFinished(webView: WebView, url: String) {
                    showLoading(false)
                    // The qualified this is needed: inside the anonymous client a bare
                    // onPageFinished would call the client's own method again and recurse.
                    this@BaseWebViewFragment.onPageFinished(webView, url)
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    // This overload also fires for sub-resources such as images: only a failure of
                    // the page itself opens the dialog.
                    if (request?.isForMainFrame != false && needToShowConnectionLostDialog(error)) {
                        // A null request counts as the main frame, because null != false is true.
                        showConnectionLostDialog(reloadPage)
                    }
                }

                // True only for the connect, file-not-found, host-lookup and timeout codes; a null
                // error or any other code, such as an SSL failure, gives false and shows nothing.
                private fun needToShowConnectionLostDialog(error: WebResourceError?): Boolean {
                    return (error != null && error.errorCode == ERROR_CONNECT
                        || error != null && error.errorCode == ERROR_FILE_NOT_FOUND
                        || error != null && error.errorCode == ERROR_HOST_LOOKUP
                        || error != null && error.errorCode == ERROR_TIMEOUT)
                }
            }
        }
        // A dialog re-created with this screen gets the same retry.
        restoreConnectionLostDialog(reloadPage)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // onViewCreated expects web_view in this layout, while loading_view is looked up
        // null-safely.
        return inflater.inflate(R.layout.fragment_web_view, container, false)
    }

    /**
     * Runs after the progress bar is hidden; the default does nothing.
     */
    protected open fun onPageFinished(webView: WebView, url: String) {}

    private fun showLoading(show: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.loading_view)?.isVisible = show
    }

    /**
     * Must be called while the view exists. When offline nothing is loaded, so the retry navigates
     * home instead of reloading.
     */
    protected fun onUrlProvided(url: String) {
        if (requireContext().isInternetAvailable()) {
            requireView().findViewById<WebView>(R.id.web_view)?.loadUrl(url)
        }
        else {
            showConnectionLostDialog {
                findNavController().navigate(R.id.nav_home)
            }
        }
    }
}

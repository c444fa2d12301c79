/*
 * Connects WebView pages to native code. It defines window functions that forward to a named
 * JavaScript interface, saves PDF data-URL downloads through writePdf, and calls back into the
 * page with scan results and right-button callbacks. Callers pass the interface name they
 * registered, and every call does nothing when the WebView is null.
 */
package com.cyvalix.teletekpro.ui.home

import android.util.Base64
import android.webkit.WebView
import com.cyvalix.teletekpro.util.writePdf
import org.json.JSONObject

object JsInterfaceInjector {
    /**
     * Each javascript: URL runs in the currently loaded page, so the wrappers must be added again
     * after every load. openNativeSection serialises its argument with JSON.stringify before it
     * crosses the bridge.
     */
    fun injectHomepageJavaScript(webView: WebView?, jsInterfaceName: String) {
        webView?.loadUrl("javascript: window.setNativeTitle = function(title) { $jsInterfaceName.setNativeTitle(title)}")
        webView?.loadUrl("javascript: window.isNativeBackButtonVisible = function(visibility) { $jsInterfaceName.isNativeBackButtonVisible(visibility)}")
        webView?.loadUrl("javascript: window.setNativeRightButton = function(json) { $jsInterfaceName.setNativeRightButton(json)}")
        webView?.loadUrl("javascript: window.logoutUser = function() { $jsInterfaceName.logoutUser()}")
        webView?.loadUrl("javascript: window.openNativeSection = function(obj) { $jsInterfaceName.openNativeSection(JSON.stringify(obj)) }")
        webView?.loadUrl("javascript: window.startScan = function() { $jsInterfaceName.startScan()}")

        webView?.setDownloadListener { base64StringResponse, _, _, _, _ ->
            if (base64StringResponse.startsWith("data:application/pdf;base64")) {
                try {
                    // For "data:application/pdf;base64,<payload>" the part after the first comma
                    // is decoded. Any decode or write exception is caught and dropped, so the
                    // download then has no visible effect.
                    val byteArray =
                        Base64.decode(base64StringResponse.split(",")[1], Base64.NO_WRAP)
                    writePdf(byteArray, webView.context)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    fun scanComplete(webView: WebView?, data: String) {
        // Scanned content is passed as a quoted JS string literal so it cannot alter the script
        webView?.evaluateJavascript("window.scanComplete(${JSONObject.quote(data.trim())})", null)
    }

    fun callRightButtonCallback(webView: WebView?, callback: String) {
        // The callback name is passed as a quoted JS string literal and resolved against window
        val name = JSONObject.quote(callback.trim())
        // The quoted name is split on dots and walked from window, so "app.save" calls
        // window.app.save(). A missing step or a value that is not a function runs nothing.
        webView?.evaluateJavascript(
            "(function(){var f=$name.split('.').reduce(function(o,k){return o==null?o:o[k];},window);" +
                "if(typeof f==='function'){f();}})()",
            null
        )
    }

}

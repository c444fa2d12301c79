/*
 * Robolectric tests for the home screen, which shows the portal in a WebView. Each test starts a
 * logged-in app with PortalApp.loggedIn(), drives the WebView's client, download listener and
 * JavaScript bridge through Robolectric shadows, and checks the toolbar, dialogs, navigation and
 * stored token. After each trigger the test runs app.idle() or SystemScheduler.runUntil, so that
 * queued UI work has finished before the asserts. The @After hook then stops app.cloud.
 */
package com.cyvalix.teletekpro.ui.home

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.NavHostFragment
import com.cyvalix.teletekpro.PortalApp
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.StartApp
import com.cyvalix.teletekpro.SystemScheduler
import com.cyvalix.teletekpro.currentDestination
import com.cyvalix.teletekpro.ui.qr.QRScannerActivity
import com.cyvalix.teletekpro.util.PortalUrlHelper
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var app: PortalApp

    /**
     * The isInitialized check matters when a test fails before app is assigned: reading app would
     * then throw here and hide the real failure.
     */
    @After
    fun stopCloud() { if (::app.isInitialized) app.cloud.stop() }

    /**
     * The NavHostFragment's child manager holds the shown destination as its first fragment, so
     * this cast fails whenever home is not the current screen.
     */
    private fun home() = (app.main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container_view)
        as NavHostFragment).childFragmentManager.fragments.first() as HomeFragment

    /**
     * Gives null while the dialog is not shown, so tests can assert both that it is absent and
     * that it is present.
     */
    private fun connectionLostDialog() =
        home().childFragmentManager.findFragmentByTag("ConnectionLostDialogFragment") as DialogFragment?

    private fun error(code: Int) = object : WebResourceError() {
        override fun getErrorCode() = code
        override fun getDescription() = "error $code"
    }

    /**
     * A failed embedded resource (isForMainFrame is false), used to check that such errors do not
     * count as a lost connection.
     */
    private fun subResource() = object : WebResourceRequest {
        override fun getUrl() = Uri.parse("https://www.portal.example/logo.png")
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * The idle step lets the menu's navigation to home finish before the caller asserts.
     */
    private fun openHomeFromTheMenu() {
        app.main.findViewById<View>(R.id.menu_item_home).performClick()
        app.idle()
    }

    @Test
    fun homeLoadsThePortalWithTheTokenAndInjectsTheBridgeAfterEachPage() {
        app = PortalApp.loggedIn()
        val web = app.web
        val url = PortalUrlHelper.constructAutoLoginPortalURL(app.prefs.getString("user_token", null))
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled && web.settings.domStorageEnabled)
        // The WebView's user agent is replaced, not extended, by this fixed string.
        assertEquals("DemoClient/1.0.0", web.settings.userAgentString)

        val client = shadowOf(web).webViewClient
        val loading = app.main.findViewById<View>(R.id.loading_view)
        // Page start shows the loading view and page finish hides it. After finishing, the bridge
        // script is loaded as a javascript: URL.
        client.onPageStarted(web, url, null)
        assertTrue(loading.isVisible)
        client.onPageFinished(web, url)
        assertFalse(loading.isVisible)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript: window.startScan"))

        // A page that finishes on the account login address ends the session: the token is cleared
        // and the app moves to login.
        client.onPageFinished(web, "https://account.sample-portal.example/login")
        SystemScheduler.runUntil { app.main.currentDestination() == R.id.nav_login }
        assertNull(app.prefs.getString("user_token", null))
    }

    @Test
    fun withoutATokenHomeGoesToLogin() {
        app = PortalApp.loggedIn()
        // With the token removed, reopening home must send the user to login instead of loading
        // the portal.
        app.prefs.edit().remove("user_token").commit()
        openHomeFromTheMenu()
        SystemScheduler.runUntil { app.main.currentDestination() == R.id.nav_login }
    }

    @Test
    fun aLostConnectionShowsTheDialogWhoseRetryReloadsAlsoAfterARotation() {
        app = PortalApp.loggedIn()
        val client = shadowOf(app.web).webViewClient
        // An image that fails to load is no lost connection.
        client.onReceivedError(app.web, subResource(), error(WebViewClient.ERROR_TIMEOUT))
        client.onReceivedError(app.web, subResource(), error(WebViewClient.ERROR_FILE_NOT_FOUND))
        client.onReceivedError(app.web, null, error(WebViewClient.ERROR_BAD_URL))
        app.idle()
        assertNull(connectionLostDialog())
        // A host lookup failure with no request does count as a lost connection.
        client.onReceivedError(app.web, null, error(WebViewClient.ERROR_HOST_LOOKUP))
        app.idle()
        // The activity is recreated while the dialog is open. The dialog must survive this, and
        // its retry must reload the new activity's WebView exactly once.
        app = PortalApp(app.cloud, StartApp.controller.recreate().get())
        app.idle()
        connectionLostDialog()!!.requireView().findViewById<View>(R.id.connection_lost_retry_button).performClick()
        app.idle()
        assertEquals(1, shadowOf(app.web).reloadInvocations)
        assertNull(connectionLostDialog())

        val connectivity = app.main.getSystemService(ConnectivityManager::class.java)
        // The real network info is saved here so it can be restored before the second retry.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // With no active network, home shows the dialog and loads nothing, so lastLoadedUrl stays
        // null.
        openHomeFromTheMenu()
        SystemScheduler.runUntil { connectionLostDialog()?.isResumed == true }
        assertNull(shadowOf(app.web).lastLoadedUrl)
        shadowOf(connectivity).setActiveNetworkInfo(network)
        connectionLostDialog()!!.requireView().findViewById<View>(R.id.connection_lost_retry_button).performClick()
        // After the network returns, retry loads the portal and the app stays on home.
        SystemScheduler.runUntil { shadowOf(app.web).lastLoadedUrl != null }
        assertEquals(R.id.nav_home, app.main.currentDestination())
    }

    @Test
    fun thePageSetsTheToolbar() {
        app = PortalApp.loggedIn()
        val web = app.web
        val bridge = app.bridge
        // The toolbar's navigation button is found before its icon changes and is reused after
        // that.
        val toolbarIcon = app.main.toolbar.children.first { it is ImageButton }

        bridge.setNativeTitle("""{"title":"Devices"}""")
        app.idle()
        assertEquals("Devices", app.main.toolbarTitle.text)

        // Once the WebView can go back and the page asks for a back button, both the toolbar
        // button and the system back call goBack (two invocations in all). The activity does not
        // finish.
        shadowOf(web).setCanGoBack(true)
        bridge.isNativeBackButtonVisible("""{"visibility":true}""")
        app.idle()
        assertEquals(R.drawable.ic_back_button, shadowOf(app.main.toolbar.navigationIcon).createdFromResId)
        toolbarIcon.performClick()
        app.main.onBackPressed()
        assertEquals(2, shadowOf(web).goBackInvocations)
        assertFalse(app.main.isFinishing)
        // Hiding the back button brings back the hamburger icon.
        bridge.isNativeBackButtonVisible("""{"visibility":false}""")
        app.idle()
        assertEquals(R.drawable.ic_hamburger_menu, shadowOf(app.main.toolbar.navigationIcon).createdFromResId)

        val right = app.main.toolbarRightButton
        // A click runs JavaScript that splits the callback name on dots, here "app.onEdit".
        bridge.setNativeRightButton("""{"icon":"edit","callback":"app.onEdit"}""")
        app.idle()
        assertTrue(right.isVisible)
        right.performClick()
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("\"app.onEdit\".split('.')"))
        // If the payload has no callback, the button still shows, and a click passes an empty
        // name.
        bridge.setNativeRightButton("""{"icon":"share"}""")
        app.idle()
        right.performClick()
        assertTrue(right.isVisible && shadowOf(web).lastEvaluatedJavascript.contains("\"\".split('.')"))
        // With the icon "print", the button is hidden even though a callback is given. An empty
        // payload also hides it.
        bridge.setNativeRightButton("""{"icon":"print","callback":"app.onPrint"}""")
        app.idle()
        assertFalse(right.isVisible)
        bridge.setNativeRightButton("{}")
        app.idle()
        assertFalse(right.isVisible)
    }

    @Test
    fun thePageOpensSectionsAndLogsOut() {
        app = PortalApp.loggedIn()
        // An unknown section and a payload keyed "name" instead of "section" both leave the app on
        // home.
        app.bridge.openNativeSection("""{"section":"settings"}""")
        app.bridge.openNativeSection("""{"name":"calculator"}""")
        app.idle()
        assertEquals(R.id.nav_home, app.main.currentDestination())
        app.bridge.openNativeSection("""{"section":"calculator"}""")
        app.idle()
        assertEquals(R.id.nav_calculator, app.main.currentDestination())

        // The test returns to home first, and logout from there clears the token and leads to
        // login.
        openHomeFromTheMenu()
        app.bridge.logoutUser()
        SystemScheduler.runUntil { app.main.currentDestination() == R.id.nav_login }
        assertNull(app.prefs.getString("user_token", null))
    }

    @Test
    fun theScannerOpensFromThePageAndItsResultReachesThePage() {
        app = PortalApp.loggedIn()
        // A cancelled scan result must not reach the page, so no JavaScript is evaluated.
        app.bridge.startScan()
        app.idle()
        val cancelled = shadowOf(app.main).nextStartedActivityForResult.intent
        shadowOf(app.main).receiveResult(cancelled, Activity.RESULT_CANCELED, null)
        app.idle()
        assertNull(shadowOf(app.web).lastEvaluatedJavascript)

        app.bridge.startScan()
        app.idle()
        val scan = shadowOf(app.main).nextStartedActivityForResult.intent
        assertEquals(QRScannerActivity::class.java.name, scan.component!!.className)
        // The scanner activity is built from the launched intent to check its barcode view, its
        // "add device" title, and that its toolbar button finishes it.
        val scanner = Robolectric.buildActivity(QRScannerActivity::class.java, scan).setup().get()
        assertTrue(scanner.findViewById<View>(R.id.zxing_barcode_scanner) is DecoratedBarcodeView)
        val title = scanner.findViewById<TextView>(R.id.toolbar_title)
        assertTrue(title.isVisible && title.text == scanner.getString(R.string.add_device))
        scanner.toolbar.children.first { it is ImageButton }.performClick()
        assertTrue(scanner.isFinishing)

        shadowOf(app.main).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", " QR\u0000-42 "))
        app.idle()
        assertEquals("window.scanComplete(\"QR-42\")", shadowOf(app.web).lastEvaluatedJavascript)
    }

    @Test
    fun aPdfDownloadIsSavedWithTheAppsDocuments() {
        app = PortalApp.loggedIn()
        val web = app.web
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        val documents = app.main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!
        val download = shadowOf(web).downloadListener
        // A PDF given by an https URL leaves the app's Documents folder empty, at least for the
        // moment this assert runs.
        download.onDownloadStart("https://www.portal.example/report.pdf", "", "", "application/pdf", 9)
        assertTrue(documents.listFiles().isNullOrEmpty())
        // A base64 data URL is decoded and written as the only file in the app's external
        // Documents folder.
        download.onDownloadStart("data:application/pdf;base64,JVBERi0xLjQK", "", "", "application/pdf", 9)
        assertArrayEquals("%PDF-1.4\n".toByteArray(), documents.listFiles()!!.single().readBytes())
    }
}

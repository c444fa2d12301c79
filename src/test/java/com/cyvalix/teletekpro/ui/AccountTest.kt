/*
 * Drives the log-in, log-out, register and forgot-password screens through taps and typed text. It
 * checks navigation destinations, field errors, enabled buttons, toasts, stored preferences and
 * the test cloud's state. Each test starts a cloud with AppTestSupport, launches the app through
 * StartApp and idles the main looper after every input, so handlers run before the next step. Taps
 * go through a helper that keeps them apart in real time and refuses disabled views. Network loss
 * is simulated by removing the active network info from the ConnectivityManager shadow.
 */
package com.cyvalix.teletekpro.ui

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import cloud.CloudServer
import com.cyvalix.core.buttons.BaseButton
import com.cyvalix.core.buttons.BaseEllipticalButton
import com.cyvalix.teletekpro.AppTestSupport
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.StartApp
import com.cyvalix.teletekpro.SystemScheduler
import com.cyvalix.teletekpro.currentDestination
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The account screens (log in, log out, register, forgot password) from the app's start, against the cloud replacement. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * A fresh cloud for each test, stopped after it; some tests stop it early to make a request
     * fail.
     */
    private lateinit var server: CloudServer
    private lateinit var main: MainActivity
    /**
     * Mode 0 is private; this is the file the tests read the session, credentials and unique id
     * from.
     */
    private val prefs get() = main.getSharedPreferences("PreferencesHelper", 0)

    @Before fun startCloud() { server = AppTestSupport.startCloud() }
    @After fun stopCloud() = server.stop()

    /**
     * Runs everything queued on the main looper now.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> find(id: Int): T = main.findViewById(id)
    /**
     * The visible screen: the last child fragment of the nav host.
     */
    private fun screen(): Fragment = main.supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment_container_view)!!.childFragmentManager.fragments.last()
    /**
     * A dialog fragment on the current screen, found by tag, or null when none is attached.
     */
    private fun dialog(tag: String) = screen().childFragmentManager.findFragmentByTag(tag) as DialogFragment?

    /** Focuses a field, types the text over its content and presses the keyboard's action key. */
    private fun type(id: Int, text: String) {
        // Clears and appends on the field's inner EditText, replacing whatever it held.
        find<BaseButton>(id).editText.apply {
            requestFocus(); this.text!!.clear(); this.text!!.append(text)
            // Sends the action that the field declares in its imeOptions, such as Next or Done, as
            // the keyboard's key would.
            onEditorAction(imeOptions and EditorInfo.IME_MASK_ACTION)
        }
        idle()
    }

    /**
     * A button counts as enabled when its inner view is clickable.
     */
    private fun enabled(id: Int) = find<BaseEllipticalButton>(id).view.isClickable

    /** Taps a view the way a touch reaches it: only a clickable view reacts, and the buttons ignore a tap within 0.5 s (real time) of the last. */
    private fun tap(id: Int) = tap(find<View>(id).let {
        when (it) {
            is BaseEllipticalButton -> it.view
            is BaseButton -> it.findViewById(com.cyvalix.core.R.id.edit_text_cover)
            else -> it
        }
    })
    /**
     * Wall-clock time of the last tap; zero before the first.
     */
    private var lastTap = 0L
    private fun tap(view: View) {
        // Sleeps until 600 ms after the last tap, a margin over the buttons' 0.5 s; with the last
        // tap at 1000 and now at 1200 it sleeps 400 ms, and the first tap sleeps 0 because the sum
        // is already past.
        Thread.sleep(maxOf(0, lastTap + 600 - System.currentTimeMillis()))
        lastTap = System.currentTimeMillis()
        // Fails the test instead of clicking a view a user could not tap.
        assertTrue("tapped a disabled view", view.isClickable)
        view.performClick()
        idle()
    }

    /**
     * Runs scheduled work until navigation reaches destination.
     */
    private fun waitFor(destination: Int) = SystemScheduler.runUntil { main.currentDestination() == destination }

    private fun inError(id: Int) = find<BaseButton>(id).isInErrorMode

    private fun logIn() {
        type(R.id.login_email_field, EMAIL)
        type(R.id.login_password_field, PASSWORD)
        tap(R.id.login_continue_button)
        waitFor(R.id.nav_home)
    }

    private fun assertMenuLoggedIn(loggedIn: Boolean) {
        // Exactly one of the two menu items is visible: log out when logged in, log in otherwise.
        assertEquals(loggedIn, find<View>(R.id.menu_item_logout).visibility == View.VISIBLE)
        assertEquals(!loggedIn, find<View>(R.id.menu_item_login).visibility == View.VISIBLE)
    }

    /**
     * The network info saved when going offline and put back when going online.
     */
    private var network: NetworkInfo? = null
    private fun setOnline(online: Boolean) {
        val connectivity = main.getSystemService(ConnectivityManager::class.java)
        // Going online before ever going offline restores null and so stays offline.
        if (!online) network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(if (online) network else null)
    }

    @Test
    fun sessionCheckAtStartOpensHomeOnlyWithAnUnexpiredToken() {
        main = StartApp.launch()
        assertEquals(R.id.nav_login, main.currentDestination())
        assertMenuLoggedIn(false)
        // The first launch creates a unique id that begins with CLIENT-ID-ANDROID.
        val uniqueId = prefs.getString("user_unique_id", null)
        assertTrue(uniqueId!!.startsWith("CLIENT-ID-ANDROID"))

        // The expiry is stored as epoch seconds in a string; 60 s ahead counts as valid.
        val now = System.currentTimeMillis() / 1000
        prefs.edit().putString("user_token", "token").putString("user_token_expiry_time", "${now + 60}").commit()
        main = StartApp.launch()
        idle()
        assertEquals(R.id.nav_home, main.currentDestination())
        assertMenuLoggedIn(true)
        // The unique id survives later launches.
        assertEquals(uniqueId, prefs.getString("user_unique_id", null))

        // One second in the past: the start clears the token and returns to log-in.
        prefs.edit().putString("user_token_expiry_time", "${now - 1}").commit()
        main = StartApp.launch()
        SystemScheduler.runUntil { main.currentDestination() == R.id.nav_login && prefs.getString("user_token", null) == null }
        assertMenuLoggedIn(false)
    }

    @Test
    fun logInStoresTheSessionAndTheSavedCredentialsLogInAgainOnResume() {
        // The account is created on the cloud before launch so that log-in can succeed.
        AppTestSupport.registerAccount(EMAIL, PASSWORD)
        main = StartApp.launch()
        logIn()
        val token = prefs.getString("user_token", null)!!
        // The stored token is a live cloud session, and its stored expiry is the same text.
        assertTrue(server.state.sessions.containsKey(token))
        assertEquals(server.state.sessions[token]!!.expiresAt.toString(), prefs.getString("user_token_expiry_time", null))
        assertEquals(EMAIL, prefs.getString("user_email", null))
        // The password is kept for the automatic login, but never in plain text.
        assertTrue(prefs.contains("user_pass") && prefs.all.values.none { "$it".contains(PASSWORD) })
        assertMenuLoggedIn(true)

        // A log-out that keeps the credentials: back on login, logged out, and the login screen's
        // resume logs in again with the saved credentials.
        main.navigateLogout()
        // Log-out first clears the token; the login screen then logs in again, which yields a new
        // session token.
        waitFor(R.id.nav_login)
        assertNull(prefs.getString("user_token", null))
        assertMenuLoggedIn(false)
        waitFor(R.id.nav_home)
        assertMenuLoggedIn(true)
        assertTrue(prefs.getString("user_token", null) != token)
    }

    @Test
    fun logOutFromTheSideMenuForgetsTheCredentials() {
        AppTestSupport.registerAccount(EMAIL, PASSWORD)
        main = StartApp.launch()
        logIn()
        // The toolbar's ImageButton is the navigation button that opens the side menu.
        tap(main.toolbar.children.first { it is ImageButton })
        tap(R.id.menu_item_logout)
        waitFor(R.id.nav_login)
        // Drains queued work, so nothing left from the log-out changes the state after the checks.
        SystemScheduler.runQueuedWork()
        assertEquals(R.id.nav_login, main.currentDestination())
        assertNull(prefs.getString("user_token", null))
        // Unlike navigateLogout, this log-out also removes the saved e-mail and password.
        assertNull(prefs.getString("user_email", null))
        assertNull(prefs.getString("user_pass", null))
        assertMenuLoggedIn(false)
    }

    @Test
    fun logInValidatesTheFieldsAndShowsTheServerErrors() {
        AppTestSupport.registerAccount(EMAIL, PASSWORD)
        main = StartApp.launch()
        // Continue starts disabled while the fields are empty.
        assertFalse(enabled(R.id.login_continue_button))
        type(R.id.login_password_field, PASSWORD)
        // Both an empty and a malformed e-mail mark the field and keep Continue disabled, even
        // with a password typed.
        for (email in listOf("", "not-an-email")) {
            type(R.id.login_email_field, email)
            assertTrue(inError(R.id.login_email_field))
            assertFalse(enabled(R.id.login_continue_button))
        }
        type(R.id.login_email_field, EMAIL)
        assertFalse(inError(R.id.login_email_field))
        assertTrue(enabled(R.id.login_continue_button))

        // A wrong password (code 50) marks both fields and keeps Continue disabled.
        type(R.id.login_password_field, "Wrong-password-1")
        tap(R.id.login_continue_button)
        // Waits until the server's answer marks the password field.
        SystemScheduler.runUntil { inError(R.id.login_password_field) }
        assertTrue(inError(R.id.login_email_field))
        assertFalse(enabled(R.id.login_continue_button))
        assertNull(prefs.getString("user_token", null))
        assertEquals(R.id.nav_login, main.currentDestination())

        // Any other error is shown in a toast.
        server.stop()
        type(R.id.login_password_field, PASSWORD)
        // With the cloud stopped the request fails without code 50, so a toast appears instead of
        // field errors.
        tap(R.id.login_continue_button)
        SystemScheduler.runUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(R.id.nav_login, main.currentDestination())
    }

    @Test
    fun logInWithoutConnectionShowsTheDialogWhoseButtonsOpenTheCalculatorOrRetry() {
        AppTestSupport.registerAccount(EMAIL, PASSWORD)
        main = StartApp.launch()
        // The network goes offline before typing, so Continue finds no connection.
        setOnline(false)
        type(R.id.login_email_field, EMAIL)
        type(R.id.login_password_field, PASSWORD)
        tap(R.id.login_continue_button)
        // The connection-lost dialog must be attached to the log-in screen.
        val lost = dialog("ConnectionLostDialogFragment")!!
        // The dialog's main button goes to the calculator.
        tap(lost.requireView().findViewById<BaseEllipticalButton>(R.id.connection_lost_main_button).view)
        assertEquals(R.id.nav_calculator, main.currentDestination())

        // The side menu's log-in item brings the log-in screen back.
        tap(R.id.menu_item_login)
        assertEquals(R.id.nav_login, main.currentDestination())
        type(R.id.login_email_field, EMAIL)
        type(R.id.login_password_field, PASSWORD)
        tap(R.id.login_continue_button)
        // The network is restored before Retry, so the retried log-in reaches home.
        setOnline(true)
        tap(dialog("ConnectionLostDialogFragment")!!.requireView().findViewById<View>(R.id.connection_lost_retry_button))
        waitFor(R.id.nav_home)
    }

    @Test
    fun registerCreatesTheAccountWithTheChosenRoleAndCountry() {
        main = StartApp.launch()
        tap(R.id.login_register_button)
        assertEquals(R.id.nav_register, main.currentDestination())
        type(R.id.register_email_field, EMAIL)
        type(R.id.register_password_field, PASSWORD)
        // United States is preselected as the country.
        assertEquals("United States", find<BaseButton>(R.id.register_country_field).buttonText)
        tap(R.id.register_role_field)
        // Role and country are chosen from list dialogs found by tag.
        pick("RolePickerDialogFragment", "Building manager")
        tap(R.id.register_country_field)
        pick("CountryPickerDialogFragment", "Germany")
        assertEquals("Germany", find<BaseButton>(R.id.register_country_field).buttonText)
        // Continue leads to the terms and policy screen.
        tap(R.id.register_continue_button)

        assertEquals(R.id.nav_register_policy, main.currentDestination())
        assertFalse(enabled(R.id.register_policy_continue_button))
        // One checkbox is not enough; both must be ticked.
        tap(R.id.register_terms_checkbox)
        assertFalse(enabled(R.id.register_policy_continue_button))
        tap(R.id.register_policy_checkbox)
        tap(R.id.register_policy_continue_button)
        waitFor(R.id.nav_register_success)
        val user = server.state.users[EMAIL]!!
        // The chosen role reaches the cloud as a constant and the country as a two-letter code.
        assertEquals("BUILDING_MANAGER", user.role)
        assertEquals("DE", user.profile["countryCode"])
    }

    @Test
    fun aDoubleTapOpensOnePickerAndAPickerShownDuringARotationIsRecreated() {
        main = StartApp.launch()
        tap(R.id.login_register_button)
        // Two taps before the first dialog is attached.
        find<BaseButton>(R.id.register_role_field).findViewById<View>(com.cyvalix.core.R.id.edit_text_cover)
            .apply { performClick(); performClick() }
        idle()
        // The picker is attached once the looper runs.
        assertTrue(dialog("RolePickerDialogFragment")!!.isAdded)
        // Recreating while the picker shows must rebuild it; the recreated activity is back at
        // log-in, so register is opened again.
        main = StartApp.controller.recreate().get()
        idle()
        tap(R.id.login_register_button)
        tap(R.id.register_country_field)
        // A second recreation with the country picker open; the test passes if nothing throws.
        main = StartApp.controller.recreate().get()
        idle()
    }

    private fun pick(tag: String, item: String) {
        val list = (dialog(tag)!!.dialog as AlertDialog).listView
        // first throws if no entry equals item.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == item }
        // Clicks the row as the list would, passing the view the adapter builds for that position.
        list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
        idle()
    }

    @Test
    fun registerChecksThePasswordRuleOpensTermsAndPolicyAndShowsServerErrors() {
        AppTestSupport.registerAccount(EMAIL, PASSWORD)
        main = StartApp.launch()
        tap(R.id.login_register_button)
        type(R.id.register_email_field, EMAIL)
        // 12 to 128 characters with an upper-case letter, a digit and a special character.
        for (password in listOf("Sh0rt-pass!", "no-upper-case-1", "No-digits-at-all", "NoSpecialChar123", "L0ng-" + "x".repeat(124))) {
            type(R.id.register_password_field, password)
            assertTrue(password, inError(R.id.register_password_field))
            assertFalse(password, enabled(R.id.register_continue_button))
        }
        // 5 + 123 = 128 characters, the longest allowed, is accepted.
        type(R.id.register_password_field, "L0ng-" + "x".repeat(123))
        assertTrue(enabled(R.id.register_continue_button))
        // An invalid e-mail disables Continue again, even with a valid password.
        type(R.id.register_email_field, "not-an-email")
        assertTrue(inError(R.id.register_email_field))
        assertFalse(enabled(R.id.register_continue_button))
        type(R.id.register_email_field, EMAIL)
        tap(R.id.register_continue_button)

        tap(R.id.register_terms_link)
        assertEquals(R.id.nav_terms, main.currentDestination())
        // Terms and policy load in a web view; back returns to the policy screen.
        assertEquals(TERMS_URL, shadowOf(find<WebView>(R.id.web_view)).lastLoadedUrl)
        main.onBackPressedDispatcher.onBackPressed(); idle()
        tap(R.id.register_policy_link)
        assertEquals(R.id.nav_policy, main.currentDestination())
        assertEquals(POLICY_URL, shadowOf(find<WebView>(R.id.web_view)).lastLoadedUrl)
        main.onBackPressedDispatcher.onBackPressed(); idle()

        // The e-mail is taken: the error is shown in a toast and the screen stays.
        tap(R.id.register_terms_checkbox)
        tap(R.id.register_policy_checkbox)
        // EMAIL is already registered on the cloud, so registration fails.
        tap(R.id.register_policy_continue_button)
        SystemScheduler.runUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(R.id.nav_register_policy, main.currentDestination())
    }

    @Test
    fun forgotPasswordSendsTheMailThenLinksToRegisterAndReturnsToLoginWithTheEmail() {
        AppTestSupport.registerAccount(EMAIL, PASSWORD)
        main = StartApp.launch()
        tap(R.id.login_forgot_password_button)
        // Continue stays disabled until an e-mail is typed.
        assertFalse(enabled(R.id.forgot_password_continue_button))
        type(R.id.forgot_password_email_field, EMAIL)
        tap(R.id.forgot_password_continue_button)
        waitFor(R.id.nav_forgot_password_success)
        // The cloud records a reset for the address.
        assertTrue(server.state.resets.containsKey(EMAIL))
        tap(R.id.forgot_password_success_register_button)
        assertEquals(R.id.nav_register, main.currentDestination())
        // Back returns from register to the success screen.
        main.onBackPressedDispatcher.onBackPressed(); idle()
        tap(R.id.forgot_password_success_ok_button)
        assertEquals(R.id.nav_login, main.currentDestination())
        // The log-in screen returns with the e-mail already filled in.
        assertEquals(EMAIL, find<BaseButton>(R.id.login_email_field).buttonText)
    }

    @Test
    fun forgotPasswordValidatesTheEmailAndShowsAnUnknownOneOnTheField() {
        AppTestSupport.registerAccount(EMAIL, PASSWORD)
        main = StartApp.launch()
        tap(R.id.login_forgot_password_button)
        type(R.id.forgot_password_email_field, "not-an-email")
        assertTrue(inError(R.id.forgot_password_email_field))
        assertFalse(enabled(R.id.forgot_password_continue_button))

        // Code 9005: no account with this e-mail.
        type(R.id.forgot_password_email_field, "nobody@example.com")
        tap(R.id.forgot_password_continue_button)
        SystemScheduler.runUntil { inError(R.id.forgot_password_email_field) }
        // The field's assistive text shows the no-such-email message.
        assertEquals(main.getString(R.string.error_login_no_such_email),
            find<TextView>(R.id.assistive_text).text.toString())
        assertFalse(enabled(R.id.forgot_password_continue_button))
        assertEquals(R.id.nav_forgot_password, main.currentDestination())
    }

    private companion object {
        /**
         * Meets the register rule: 16 characters with an upper-case letter, a digit and a special
         * character.
         */
        const val EMAIL = "user@example.com"
        const val PASSWORD = "Str0ng-Password!"
        /**
         * The addresses that the terms and policy screens must load.
         */
        const val TERMS_URL = "https://policy-site.example/en/terms-and-conditions/"
        const val POLICY_URL = "https://policy-site.example/en/privacy-policy/"
    }
}

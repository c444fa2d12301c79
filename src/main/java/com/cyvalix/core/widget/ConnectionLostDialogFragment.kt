/*
 * A full-screen dialog that can't be cancelled, reporting a lost connection, with a main button
 * and a retry text; each runs its callback and then dismisses the dialog. Colours come from the
 * theme given at construction. changeColors can store an override that onViewCreated applies last.
 * The three texts are written to the saved state as one string array in onSaveInstanceState and
 * read back in onCreate.
 */
package com.cyvalix.core.widget

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.cyvalix.core.R
import com.cyvalix.core.buttons.BaseEllipticalButton
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme

/**
 * The constructor is private; build instances through newInstance. The no-argument one is for the
 * fragment manager, which re-creates the dialog after a rotation or a process restore: the texts
 * come back from the saved state, while the callbacks and theme can't be saved, so the re-created
 * dialog has the default colours and its buttons only close it until the host sets the callbacks
 * again.
 */
class ConnectionLostDialogFragment private constructor(
    private val theme: Theme,
    private var mainButtonText: String,
    private var headerText: String = "",
    private var messageText: String = "",
    var mainButtonCallback: () -> Unit,
    var retryButtonCallback: () -> Unit
) : DialogFragment() {

    constructor() : this(Theme(Colors(), Colors(), Theme.ThemeMode.LIGHT), "", mainButtonCallback = {}, retryButtonCallback = {})

    /**
     * Evaluated once, when the instance is built, before onCreate runs.
     */
    private val colors = theme.getCurrentThemeBasedOnMode().themeColors

    companion object {
        /**
         * Bundle key for the saved texts, stored in the order main button, header, message.
         */
        private const val TEXTS = "connectionLostTexts"

        @JvmStatic
        fun newInstance(
            theme: Theme,
            mainButtonText: String,
            headerText: String = "",
            messageText: String = "",
            mainButtonCallback: () -> Unit,
            retryCallback: () -> Unit
        ) = ConnectionLostDialogFragment(
            theme = theme,
            mainButtonText = mainButtonText,
            headerText = headerText,
            messageText = messageText,
            mainButtonCallback = mainButtonCallback,
            retryButtonCallback = retryCallback
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Destructuring takes the first three entries in the order onSaveInstanceState writes
        // them. With no saved state the constructor's texts stay.
        savedInstanceState?.getStringArray(TEXTS)?.let { (main, header, message) ->
            mainButtonText = main
            headerText = header
            messageText = message
        }
        // Back presses and outside taps don't close the dialog; only the two buttons do.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Clears the fullscreen flag and colours the status bar to match the background, when a
        // dialog window exists.
        setupStatusBarColor()
        return inflater.inflate(R.layout.dialog_fragment_connection_lost, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.connection_lost_root_layout).setBackgroundColor(colors.connectionLostBackgroundColor)

        requireView().findViewById<TextView>(R.id.connection_lost_header_text_view).apply {
            // An empty header or message keeps the text that the layout defines.
            if (headerText.isNotEmpty()) {
                text = headerText
            }
            setTextColor(colors.connectionLostHeaderTextColor)
        }

        requireView().findViewById<TextView>(R.id.connection_lost_message_text_view).apply {
            if (messageText.isNotEmpty()) {
                text = messageText
            }
            setTextColor(colors.connectionLostMessageTextColor)
        }

        requireView().findViewById<BaseEllipticalButton>(R.id.connection_lost_main_button).apply {
            updateTheme(this@ConnectionLostDialogFragment.theme)
            setTitle(mainButtonText)
            setOnClickListener {
                mainButtonCallback.invoke()
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.connection_lost_retry_button)
            .apply {
                setTextColor(colors.mainColor)
                movementMethod = LinkMovementMethod()
                setOnClickListener {
                    retryButtonCallback.invoke()
                    dismiss()
                }
            }

        // Runs last so that colours from changeColors override the theme colours set above.
        updateColors()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArray(TEXTS, arrayOf(mainButtonText, headerText, messageText))
    }

    private fun setupStatusBarColor() {
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog?.window?.statusBarColor = colors.connectionLostBackgroundColor
    }

    /**
     * Stores a colour override and returns this for chaining; a later call replaces the earlier
     * override. It runs at the end of onViewCreated. With invokeOutOfBuilder true it also runs at
     * once, which needs the view to exist, since requireView throws IllegalStateException before
     * onCreateView and after the view is destroyed.
     */
    fun changeColors(
        headerTextColor: Int,
        messageTextColor: Int,
        iconColor: Int,
        backgroundColor: Int,
        invokeOutOfBuilder: Boolean = false
    ): ConnectionLostDialogFragment {

        updateColors = {
            requireView().findViewById<TextView>(R.id.connection_lost_header_text_view)?.setTextColor(headerTextColor)

            requireView().findViewById<TextView>(R.id.connection_lost_message_text_view)?.setTextColor(messageTextColor)

            requireView().findViewById<ImageView>(R.id.connection_lost_icon)?.setColorFilter(iconColor)

            requireView().findViewById<LinearLayout>(R.id.connection_lost_root_layout)?.setBackgroundColor(backgroundColor)
        }

        if (invokeOutOfBuilder) {
            updateColors()
        }

        return this
    }

    /**
     * Empty until changeColors stores an override.
     */
    private var updateColors: () -> Unit = {}

    /**
     * A full-screen light style with no action bar, so the dialog covers the whole screen.
     */
    override fun getTheme(): Int {
        return android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen
    }
}

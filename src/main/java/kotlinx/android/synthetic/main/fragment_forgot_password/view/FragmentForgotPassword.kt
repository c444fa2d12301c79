/*
 * View extensions for the forgot-password layout's email field, continue and register buttons and
 * loading spinner. Each property runs findViewById on every access, and none of them caches the
 * view.
 */
package kotlinx.android.synthetic.main.fragment_forgot_password.view

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.cyvalix.core.buttons.BaseButton
import com.cyvalix.core.buttons.BaseEllipticalButton
import com.cyvalix.teletekpro.R

val View.forgot_password_email_field: BaseButton get() = findViewById(R.id.forgot_password_email_field)

val View.forgot_password_continue_button: BaseEllipticalButton get() = findViewById(R.id.forgot_password_continue_button)

val View.forgot_password_register_button: TextView get() = findViewById(R.id.forgot_password_register_button)

/**
 * This is a progress bar looked up by the shared loading_view id.
 */
val View.loading_view: ProgressBar get() = findViewById(R.id.loading_view)

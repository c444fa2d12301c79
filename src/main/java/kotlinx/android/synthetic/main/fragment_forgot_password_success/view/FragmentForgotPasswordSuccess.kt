/*
 * View extensions for the forgot-password success layout's OK and register buttons, each resolved
 * through findViewById on every access.
 */
package kotlinx.android.synthetic.main.fragment_forgot_password_success.view

import android.view.View
import android.widget.TextView
import com.cyvalix.core.buttons.BaseEllipticalButton
import com.cyvalix.teletekpro.R

val View.forgot_password_success_ok_button: BaseEllipticalButton get() = findViewById(R.id.forgot_password_success_ok_button)

val View.forgot_password_success_register_button: TextView get() = findViewById(R.id.forgot_password_success_register_button)

/*
 * View extensions that find the system login views by id. Every property runs findViewById on each
 * access, so a repeated access on a view searches again.
 */
package kotlinx.android.synthetic.main.system_login_layout.view

import android.view.View
import com.google.android.material.checkbox.MaterialCheckBox
import com.cyvalix.core.R
import com.cyvalix.core.buttons.CircleButton
import com.cyvalix.core.buttons.PasswordButton

/**
 * The views of system_login_layout that SystemLoginComponent reaches through this import.
 */
val View.password_input: PasswordButton get() = findViewById(R.id.password_input)

/**
 * These two circle buttons and the checkbox come from the core module's R, like the password
 * input.
 */
val View.btn_done: CircleButton get() = findViewById(R.id.btn_done)

val View.btn_delete: CircleButton get() = findViewById(R.id.btn_delete)

val View.save_pass_cb: MaterialCheckBox get() = findViewById(R.id.save_pass_cb)

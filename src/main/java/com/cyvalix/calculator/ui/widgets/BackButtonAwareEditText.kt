/*
 * An EditText that drops focus when the back key is released before the keyboard handles it. This
 * lets focus-loss listeners, such as the one that commits input, also run on Back.
 */
package com.cyvalix.calculator.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class BackButtonAwareEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    // Drops focus when the back key is released while the keyboard is shown
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?) =
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            // Focus is cleared first, and the default result is returned in both branches, so the
            // keyboard still handles the back key.
            clearFocus()
            super.onKeyPreIme(keyCode, event)
        } else {
            super.onKeyPreIme(keyCode, event)
        }
}

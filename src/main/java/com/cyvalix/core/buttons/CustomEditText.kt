/*
 * An edit text that tells registered listeners when the user picks paste from the text menu, and
 * can drop focus when back is released. Both hooks run before the normal handling and return its
 * result, so neither consumes the event.
 */
package com.cyvalix.core.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText
import com.cyvalix.core.buttons.listeners.PasteListener

class CustomEditText : AppCompatEditText {

    var watchBackButton: Boolean = false

    public var pasteListeners = arrayListOf<PasteListener>()
    fun addPasteListener(pasteListener: PasteListener) {
        pasteListeners.add(pasteListener)
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        when (id) {
            android.R.id.paste -> {
                // Listeners run before super inserts the clipboard text, so they still see the
                // field's old content.
                pasteListeners.forEach {
                    it.onPaste()
                }
            }
        }
        return super.onTextContextMenuItem(id)
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key-up of back clears focus, and only while focused with watchBackButton on.
        if (watchBackButton && hasFocus() && keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP)
            clearFocus()
        return super.onKeyPreIme(keyCode, event)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
}

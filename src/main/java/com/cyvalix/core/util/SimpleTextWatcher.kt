/*
 * Gives empty defaults for two TextWatcher callbacks so implementers need only override
 * onTextChanged.
 */
package com.cyvalix.core.util

import android.text.Editable
import android.text.TextWatcher

interface SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}

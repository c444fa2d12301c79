/*
 * Adds inflating a layout into a view group and a click listener that drops taps within 500 ms of
 * the previous one.
 */
package com.cyvalix.core.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

private const val MIN_DELAY_TIME = 500

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attach: Boolean = true): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attach)
}

fun View.setDelayOnClick(action: () -> Unit) {
    var lastClickTime = 0L
    setOnClickListener {
        System.currentTimeMillis().let {
            if (it - lastClickTime > MIN_DELAY_TIME) {
                action()
            }
            // Updated even on dropped taps, so tapping faster than every 500 ms keeps blocking.
            lastClickTime = System.currentTimeMillis()
        }
    }
}

/*
 * Sizes the full-screen status area of a CardViewWidget after the buttons scroll view has been
 * laid out, using one of three rules. A scroll view no taller than the minimum buttons space gets
 * fixed compact sizes. One narrower than the widget is tall gets a status square scaled from its
 * width. Otherwise the status shrinks by the height the buttons overflow. It writes straight into
 * the widget's internal views, so it depends on the full-screen layout having been inflated.
 */
package com.cyvalix.core.widget

import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.cyvalix.core.R

/**
 * Resizes the status views once the buttons container has been laid out, then removes itself.
 */
internal class CheckFullscreenButtonsSpaceListener(
    private val scrollView: ScrollView,
    private val cardViewWidget: CardViewWidget
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Compact case: fixed small dimension resources for the status square, the circle
        // paddings, the icon and the status text margins.
        if (scrollView.height <= cardViewWidget.resources.getDimensionPixelSize(R.dimen.min_fullscreen_buttons_space)) {
            cardViewWidget.statusContainer?.layoutParams = LinearLayout.LayoutParams(
                cardViewWidget.resources.getDimensionPixelSize(R.dimen.in_system_status_dimen_full_screen_small),
                cardViewWidget.resources.getDimensionPixelSize(R.dimen.in_system_status_dimen_full_screen_small)
            )
            cardViewWidget.middleCircle?.let {
                it.setPadding(
                    cardViewWidget.resources.getDimensionPixelSize(R.dimen.image_padding_10),
                    cardViewWidget.resources.getDimensionPixelSize(R.dimen.image_padding_10),
                    cardViewWidget.resources.getDimensionPixelSize(R.dimen.image_padding_10),
                    cardViewWidget.resources.getDimensionPixelSize(R.dimen.image_padding_10)
                )
            }
            cardViewWidget.innerCircle?.let {
                it.setPadding(
                    cardViewWidget.resources.getDimensionPixelSize(R.dimen.image_padding_20),
                    cardViewWidget.resources.getDimensionPixelSize(R.dimen.image_padding_20),
                    cardViewWidget.resources.getDimensionPixelSize(R.dimen.image_padding_20),
                    cardViewWidget.resources.getDimensionPixelSize(R.dimen.image_padding_20)
                )
            }
            // A single LayoutParams object is built for the title and then given to the status
            // container and status text too, so all three share its top margin and centred
            // gravity.
            cardViewWidget.title.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            (cardViewWidget.title.layoutParams as LinearLayout.LayoutParams).setMargins(
                0,
                cardViewWidget.resources.getDimensionPixelSize(R.dimen.fullscreen_status_text_margin_small),
                0,
                0
            )
            (cardViewWidget.title.layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL

            cardViewWidget.findViewById<LinearLayout>(R.id.in_system_status_container).layoutParams = cardViewWidget.title.layoutParams
            cardViewWidget.findViewById<TextView>(R.id.in_system_status).layoutParams = cardViewWidget.title.layoutParams
            cardViewWidget.findViewById<ImageView>(R.id.in_system_status_icon).layoutParams =
                FrameLayout.LayoutParams(
                    cardViewWidget.resources.getDimensionPixelSize(R.dimen.status_image_fullscreen_small),
                    cardViewWidget.resources.getDimensionPixelSize(R.dimen.status_image_fullscreen_small)
                ).apply {
                    gravity = Gravity.CENTER
                }
        } else {
            // A null widget counts as height 0, which sends control to the overflow case. Example:
            // a 600 px wide scroll view under an 800 px tall widget gives a 330 px status, and the
            // scroll view then takes the remaining height through weight 1 and height 0.
            if (scrollView.width < (cardViewWidget.widget?.height ?: 0)) {
                cardViewWidget.editStatusSize((scrollView.width * STATUS_SIZE_RATIO).toInt())
                cardViewWidget.findViewById<LinearLayout>(R.id.in_system_status_container)?.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER_HORIZONTAL
                        setMargins(
                            0,
                            cardViewWidget.resources.getDimensionPixelSize(R.dimen.fullscreen_status_text_margin),
                            0,
                            0
                        )
                    }
                cardViewWidget.findViewById<ScrollView>(R.id.buttons_scroll_container)?.layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        0
                    ).apply {
                        weight = 1f
                    }
            } else {
                // Otherwise the status shrinks by the height the buttons overflow the scroll view
                // (900 px of content in a 700 px scroll view turns a 500 px status into 300), or
                // keeps its height; nothing happens when statusContainer is null.
                val overflow = (scrollView.getChildAt(0)?.height ?: 0) - scrollView.height
                cardViewWidget.statusContainer?.height?.let { cardViewWidget.editStatusSize(if (overflow in 1 until it) it - overflow else it) }
            }
        }
        // Later layout passes, such as after buttons change visibility, don't resize the status
        // again.
        scrollView.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }
}

package com.cyvalix.core.components.video

import android.view.View
import android.widget.Toast

object VideoEventHelper {
    enum class VideoButtons {
        TOP_BUTTON, BOTTOM_BUTTON
    }

    var fullscreenButtonEvent: VideoButtons? = null

    /**
     * Sæt "globale" variabler (variable der er sat til object) til default værdier.
     */
    fun clear() {
        fullscreenButtonEvent = null
    }

    private const val DOUBLE_CLICK_EXIT_TIME: Long = 5 * 1000
    private var lastExitClick: Long = 0
    private var lastView: View? = null

    /**
     * Vis toast istedet for at udføre handlingen, hvis knappen ikke blev klikket på de sidste 5 sekunder.
     */
    fun checkForDoubleClick(button: View, action: () -> Unit, infoMessage: String? = null) {
        // A different button resets the timestamp, so its first tap only shows the toast.
        if (button != lastView) lastExitClick = 0
        lastView = button
        if (infoMessage != null) {
            // The toast opens a 5000 ms window; a second tap on the same view inside it runs
            // action.
            if (System.currentTimeMillis() - lastExitClick > DOUBLE_CLICK_EXIT_TIME) {
                Toast.makeText(button.context, infoMessage, Toast.LENGTH_SHORT).show()
                lastExitClick = System.currentTimeMillis()
            }
            else
                action()
        }
        else
            action()
    }
}

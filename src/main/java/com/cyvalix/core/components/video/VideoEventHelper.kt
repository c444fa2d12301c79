package com.cyvalix.core.components.video

import android.view.View
import android.widget.Toast
import java.lang.ref.WeakReference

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
    // Held weakly, so the object doesn't keep the view and its finished activity.
    private var lastView: WeakReference<View>? = null

    /**
     * Vis toast istedet for at udføre handlingen, hvis knappen ikke blev klikket på de sidste 5 sekunder.
     */
    fun checkForDoubleClick(button: View, action: () -> Unit, infoMessage: String? = null) {
        // A different button resets the timestamp, so its first tap only shows the toast.
        if (button != lastView?.get()) lastExitClick = 0
        lastView = WeakReference(button)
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

/*
 * Shows the splash layout, then two seconds later opens MainActivity and finishes itself; the
 * delay is a main-thread Handler post made in onCreate and cleared in onDestroy.
 */
package com.cyvalix.teletekpro.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.ui.BaseActivity
import com.cyvalix.teletekpro.ui.MainActivity

class SplashActivity : BaseActivity() {

    /**
     * Converted to a Runnable for postDelayed; finish() keeps Back from returning to the splash.
     */
    private val goToSystemRunnable = {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        mainHandler.postDelayed(goToSystemRunnable, SPLASH_TIME)
    }

    override fun onDestroy() {
        // A splash left or recreated before SPLASH_TIME opens nothing; a recreated one posts anew.
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private companion object {
        /**
         * Delay in milliseconds.
         */
        const val SPLASH_TIME = 2000L
    }
}

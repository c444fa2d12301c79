package com.cyvalix.core

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cyvalix.core.widget.navigation.SideMenuLoginHandler
import com.cyvalix.teletekpro.R as AppR

/** An activity of the app's theme for the library components the app doesn't place; records side-menu logins. */
class CoreHostActivity : AppCompatActivity(), SideMenuLoginHandler {
    val logins = mutableListOf<Triple<String, Boolean, Any?>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(AppR.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onLogin(userCode: String, isSaveClicked: Boolean, systemData: Any?) {
        logins += Triple(userCode, isSaveClicked, systemData)
    }
}

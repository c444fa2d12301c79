/*
 * Single activity that owns the toolbar, the side-menu drawer and the navigation host. It reacts
 * to login and logout events from MainViewModel by moving to the right screen and updating the
 * menu. Back presses and the toolbar navigation icon first serve an open drawer or a web page with
 * history, through the controller that BaseFragment stores in the companion object. The toolbar's
 * right button shows an icon chosen by name from ToolbarCustomAction. After login it registers the
 * notification token, and on API 33+ it asks for the notification permission.
 */
package com.cyvalix.teletekpro.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.cyvalix.core.widget.navigation.SideMenuWidget
import com.cyvalix.teletekpro.R
import com.cyvalix.teletekpro.firebase.FirebaseSettings
import com.cyvalix.teletekpro.ui.home.IWebViewBackButtonController
import com.cyvalix.teletekpro.ui.menu.MenuFragment
import com.cyvalix.teletekpro.viewmodel.MainViewModel

/**
 * Request code passed to requestPermissions to identify this request in the result callback.
 */
private const val NOTIFICATION_CODE = 101

class MainActivity: BaseActivity() {

    private lateinit var drawerLayout: DrawerLayout
    private lateinit var sideMenuWidget: SideMenuWidget
    lateinit var toolbarTitle: TextView
    lateinit var toolbarRightButton: ImageView
    lateinit var toolbarResetButton: TextView
    lateinit var toolbar: Toolbar
    private lateinit var viewModel: MainViewModel
    private lateinit var menuFragment: MenuFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // super.onCreate has already injected viewModelFactory, so the view model can only be
        // created after it; the provider keeps one instance across configuration changes.
        viewModel = ViewModelProvider(this, viewModelFactory)[MainViewModel::class.java]
        setContentView(R.layout.activity_main)

        menuFragment = MenuFragment.newInstance()
        toolbar = findViewById(com.cyvalix.core.R.id.toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarResetButton = findViewById(R.id.toolbar_calculator_reset_button)
        toolbarRightButton = findViewById(R.id.toolbar_webview_right_button)
        drawerLayout = findViewById(R.id.drawer_layout)
        sideMenuWidget = findViewById(R.id.side_menu_widget)

        initSideMenu()
        initToolbar()

        createUniqueId()
        checkNotificationPermission()
        // The check runs before the observers are attached; an event already posted is still
        // delivered when observe is called, and only non-null content is acted on.
        viewModel.checkLoggedIn()

        viewModel.isLoggedInLiveData.observe(this) { event ->
            event.contentIfNotHandled?.let {
                if (!it) {
                    // Does not navigate itself: moving to the login screen is done by the
                    // logoutLiveData observer below.
                    navigateLogout()
                }

                menuFragment.setLogin(it)
            }
        }

        viewModel.logoutLiveData.observe(this) { event ->
            event.contentIfNotHandled?.let {
                navigate(R.id.nav_login)
                menuFragment.setLogin(false)
            }
        }


        // Pads the container by the system bar insets and returns them unconsumed, so child views
        // can still read them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.container)) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

    }


    /**
     * Order matters: an open drawer closes first, then a web page steps back, then the four
     * top-level destinations finish the activity; for example, on nav_home with the drawer closed
     * and no web history, Back exits.
     */
    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.close()
        } else if (webViewBackButtonController?.backButtonVisibility == true) {
            webViewBackButtonController?.webViewStepBack()
        }  else if (getNavHostController().currentDestination?.id in setOf(
                R.id.nav_login,
                R.id.nav_register_success,
                R.id.nav_home,
                R.id.nav_calculator,
            )
        ) {
            finish()
        } else {
            super.onBackPressed()
        }
    }


    /**
     * The navigation icon acts as web Back while the controller shows its back button, otherwise
     * it toggles the drawer.
     */
    fun initToolbar() {
        updateToolbar(false)

        toolbar.setNavigationOnClickListener {
            if (webViewBackButtonController?.backButtonVisibility == true) {
                webViewBackButtonController?.webViewStepBack()
            } else {
                navigateDrawer()
            }
        }

        toolbarRightButton.setOnClickListener {
            // With no controller set, the safe call makes this button do nothing.
            webViewBackButtonController?.webViewExecuteLastCallback()
        }
    }


    private fun navigateDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            sideMenuWidget.closeDrawer()
            updateToolbar(false)
        } else {
            sideMenuWidget.openDrawer(SideMenuWidget.SideMenuType.MENU)
            updateToolbar(true)
        }
    }


    /**
     * Always closes the drawer and pops the current destination, but navigates only for the three
     * listed ids; any other id just pops. For example, navigate(R.id.nav_home) from the calculator
     * replaces it rather than stacking on it.
     */
    fun navigate(id: Int) {
        sideMenuWidget.closeDrawer()
        getNavHostController().popBackStack()
        when (id) {
            R.id.nav_login -> getNavHostController().navigate(id)
            R.id.nav_home -> getNavHostController().navigate(id)
            R.id.nav_calculator -> getNavHostController().navigate(id)
        }
    }


    /**
     * By default the stored credentials are kept.
     */
    fun navigateLogout(deleteUserCredentials: Boolean = false) {
        viewModel.logout(deleteUserCredentials)
    }


    fun onLogin() {
        menuFragment.setLogin(true)
        setupNotifications()
    }


    private fun initSideMenu() {
        sideMenuWidget.setDrawerLayout(drawerLayout, this)
        // denySwipeOpen is passed false while the drawer is open and true once it closes, the same
        // true set at the end of setup.
        sideMenuWidget.getSideMenuCallbacks(
            onDrawerOpenCallback = {
                updateToolbar(true)
                sideMenuWidget.denySwipeOpen(false)
            },
            onDrawerCloseCallback = {
                updateToolbar(false)
                sideMenuWidget.denySwipeOpen(true)
            }
        )

        sideMenuWidget.addContent(menuFragment, SideMenuWidget.SideMenuType.MENU)


        sideMenuWidget.denySwipeOpen(true)
    }


    /**
     * The side menu wins over the back button: updateToolbar(true, true) still shows the close
     * icon, and the title is hidden only in that case.
     */
    fun updateToolbar(isSideMenuOpen: Boolean, isBackButtonNeeded: Boolean = false) {
        if (isSideMenuOpen) {
            toolbar.setNavigationIcon(R.drawable.ic_close_x)
            toolbarTitle.visibility = View.GONE
        } else if (isBackButtonNeeded) {
            toolbar.setNavigationIcon(R.drawable.ic_back_button)
            toolbarTitle.visibility = View.VISIBLE
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_hamburger_menu)
            toolbarTitle.visibility = View.VISIBLE
        }
    }


    /**
     * An unknown name hides the button: "share" shows ic_share tinted with the current main
     * colour, while "Share" matches nothing because the match is case-sensitive.
     */
    fun updateToolbarRightButton(icon: String) {
        val imageIdResource = getActionIcon(icon)
        var rightIcon: Drawable? = null

        if (imageIdResource != null) {
            rightIcon = AppCompatResources.getDrawable(this, imageIdResource)
        }

        if (rightIcon != null) {
            toolbarRightButton.visibility = View.VISIBLE
            DrawableCompat.setTint(rightIcon, theme.getCurrentThemeBasedOnMode().themeColors.mainColor)
            toolbarRightButton.setImageDrawable(rightIcon)
        } else {
            toolbarRightButton.visibility = View.GONE
        }
    }


    /**
     * Returns the first action whose description equals the name, or null when none does.
     */
    private fun getActionIcon(icon: String): Int? {
        for (customAction in ToolbarCustomAction.values()) {
            if (customAction.description == icon) {
                return customAction.resId
            }
        }

        return null

    }


    enum class ToolbarCustomAction(val description: String, val resId: Int) {
        EDIT("edit", R.drawable.ic_edit),
        CREATE("create", R.drawable.ic_add),
        DELETE("delete", R.drawable.ic_trash),
        CONFIRM("confirm", R.drawable.ic_confirm),
        SHARE("share", R.drawable.ic_share),
    }


    private fun setupNotifications() {
        // The token arrives in a callback, and only then is it handed to the view model.
        FirebaseSettings.getInstance().getToken { token ->
            viewModel.setupDevicesNotifications(token)
        }
    }


    private fun setupCurrentDevicesNotifications() {
        // Same token lookup as setupNotifications, but the token goes to the current-devices
        // setup.
        FirebaseSettings.getInstance().getToken { token ->
            viewModel.setupDevicesNotificationsFromCurrentDevices(token)
        }
    }


    private fun createUniqueId() {
        viewModel.createUniqueId()
    }


    private fun getNavHostController(): NavController {
        // The cast throws if the container holds anything but a NavHostFragment; the lookup is
        // repeated on every call.
        val supportFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_container_view)
                as NavHostFragment

        return supportFragment.navController
    }


    fun selectNavMenuItem(menuItem: MenuFragment.MenuItems) {
        menuFragment.selectItem(menuItem)
    }


    override fun onInternetAvailable() {
        // Called from the network callback each time a network becomes available.
        viewModel.checkForUnsuccessfulUnsubscribeChannels()
    }


    fun hideRightButtonIcon() {
        if (toolbarRightButton.visibility == View.VISIBLE) {
            toolbarRightButton.visibility = View.GONE
        }
    }


    private fun checkNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; earlier versions have no
        // such request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // Request the permission
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    NOTIFICATION_CODE
                )
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and set by BaseFragment.onViewCreated; it stays null until a
         * fragment implementing the interface has created its view.
         */
        var webViewBackButtonController: IWebViewBackButtonController? = null
    }
}

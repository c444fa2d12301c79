/*
 * Hosts swappable fragments in a navigation drawer, one per SideMenuType, inside a FrameLayout it
 * adds to itself. setDrawerLayout must come first: it stores the drawer and activity and registers
 * the listener, and every fragment swap throws without a drawer. Adding the MENU fragment shows it
 * at once. openDrawer swaps in the requested type's fragment, hands it moreInfo and opens the left
 * drawer once the transaction commits. On close, each fragment's clearData runs, the swipe lock is
 * reapplied if denied, and MENU is shown again.
 */
package com.cyvalix.core.widget.navigation

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.navigation.NavigationView
import com.cyvalix.core.R

class SideMenuWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NavigationView(context, attrs, defStyleAttr) {
    companion object {
        const val SET_LAYOUT = "You must set drawer layout first!"
        const val ADD_FRAGMENT = "The type is not found! The fragment needs to be added before using it!"
    }

    enum class SideMenuType {
        MENU,
        LOGIN
    }

    var drawerLayout: DrawerLayout? = null
        private set

    internal var denySwipe = false
    private var activity: FragmentActivity? = null
    /**
     * Holds one fragment per type; adding the same type again replaces the earlier entry.
     */
    private var contentMap: HashMap<SideMenuType, SideMenuFragment> = HashMap()

    private var startOpen: () -> Unit = {}
    private var onOpen: () -> Unit = {}
    private var onClose: () -> Unit = {}

    init {
        val fragmentContainer = FrameLayout(context).apply {
            id = R.id.side_menu_container
        }

        addView(fragmentContainer)
    }

    /**
     * MENU is shown immediately, so it must be added after setDrawerLayout or setFragment throws
     * IllegalStateException; LOGIN is only stored.
     */
    fun addContent(fragment: SideMenuFragment, type: SideMenuType) {
        contentMap[type] = fragment

        if (type == SideMenuType.MENU) {
            setFragment(contentMap[SideMenuType.MENU] as Fragment)
        }
    }

    fun setDrawerLayout(drawerLayout: DrawerLayout, activity: FragmentActivity) {
        this.drawerLayout = drawerLayout
        this.activity = activity

        addDrawerListener()
    }

    /**
     * A type with no fragment yields null and setFragment throws NotFoundException; the drawer
     * opens only from the commit callback, after the new content is in place.
     */
    fun openDrawer(type: SideMenuType, moreInfo: Any? = null) {
        setFragment(contentMap[type]?.setMoreInfo(moreInfo)) {
            drawerLayout?.openDrawer(Gravity.LEFT)
        }
    }

    fun closeDrawer(withAnimation: Boolean = true) {
        drawerLayout?.closeDrawer(Gravity.LEFT, withAnimation)
    }

    @Synchronized
    private fun setFragment(fragment: Fragment?, afterTransactionAction: () -> Unit = {}) {
        if (fragment == null) {
            throw Resources.NotFoundException(ADD_FRAGMENT)
        }

        if (drawerLayout == null) {
            throw IllegalStateException(SET_LAYOUT)
        }

        // With no activity stored, no transaction is made and afterTransactionAction never runs.
        activity?.supportFragmentManager?.beginTransaction()?.apply {
            replace(R.id.side_menu_container, fragment)
            commit()

            runOnCommit {
                afterTransactionAction()
            }
        }
    }

    /**
     * Each call replaces all three callbacks, so an omitted argument resets that callback to a
     * no-op.
     */
    fun getSideMenuCallbacks(
        startSideMenuOpen: () -> Unit = {},
        onDrawerOpenCallback: () -> Unit = {},
        onDrawerCloseCallback: () -> Unit = {}
    ) {
        this.startOpen = startSideMenuOpen
        this.onOpen = onDrawerOpenCallback
        this.onClose = onDrawerCloseCallback
    }

    private fun addDrawerListener() {
        drawerLayout?.apply {
            addDrawerListener(object : DrawerLayout.DrawerListener {
                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

                override fun onDrawerOpened(drawerView: View) {
                    // Unlocking on open lets a drawer that denySwipe keeps locked closed be swiped
                    // shut once it is open.
                    drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    onOpen()
                }

                override fun onDrawerStateChanged(newState: Int) {
                    // Settling while the left drawer is not yet flagged open marks the start of an
                    // opening, so startOpen runs before onDrawerOpened.
                    if (newState == DrawerLayout.STATE_SETTLING && !isDrawerOpen(Gravity.LEFT)) {
                        startOpen()
                    }
                }

                override fun onDrawerClosed(drawerView: View) {
                    onClose()
                    contentMap.forEach {
                        it.value.clearData()
                    }

                    if (denySwipe) {
                        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    }

                    // Restoring MENU here means the next open that bypasses openDrawer shows the
                    // menu, not the last requested type.
                    setFragment(contentMap[SideMenuType.MENU] as Fragment)
                }
            })
        }
    }

    fun denySwipeOpen(denySwipe: Boolean) {
        this.denySwipe = denySwipe
        // Passing false only records the flag; the lock is lifted the next time the drawer opens.
        if (denySwipe) {
            drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }
}

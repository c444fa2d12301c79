/*
 * Checks, under Robolectric on a fixed screen size, that calculator state survives a rebuild. It
 * covers the selected bottom-navigation tab and its fragment after an activity recreation. It also
 * covers the texts of two input views after their hierarchy state is saved into a SparseArray and
 * restored into new views. Before each test the injector's cached component is replaced with a new
 * one. The main looper is drained after each step so fragment transactions and posted work have
 * run before the asserts.
 */
package com.cyvalix.calculator

import android.os.Looper
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import com.cyvalix.calculator.di.DaggerCalculatorComponent
import com.cyvalix.calculator.di.Injector
import com.cyvalix.calculator.ui.CalculatorMainFragment
import com.cyvalix.calculator.ui.devices.CalculatorDevicesFragment
import com.cyvalix.calculator.ui.widgets.CalculatorInputView
import com.cyvalix.core.CoreHostActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The calculator's screens through a recreation, as after a rotation, in an activity of the app's theme. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class CalculatorRulesTest {

    /**
     * Runs before every test, so no test sees a component built or changed by an earlier one.
     */
    @Before
    fun newCalculator() {
        // A new process has a new calculator; Robolectric keeps the injector's singleton between tests.
        val lazy = Injector::class.java.getDeclaredField("component\$delegate").apply { isAccessible = true }.get(null)
        // _value is where a Kotlin lazy keeps its computed result, so storing a new
        // DaggerCalculatorComponent here makes every later read of the component return it.
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, DaggerCalculatorComponent.create())
    }

    @Test
    fun aRecreatedCalculatorShowsTheTabItsBarHasSelected() {
        // setup() drives the host activity through create, start and resume, so the fragment can
        // be added at once.
        val host = Robolectric.buildActivity(CoreHostActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CalculatorMainFragment.newInstance()).commitNow()
        // The main looper is paused under Robolectric; draining it lets the fragment's views and
        // its first tab settle before the bar is used.
        idle()
        // Choosing devices on the bar must switch the child fragment; the idle after it lets that
        // switch finish.
        host.get().findViewById<BottomNavigationView>(R.id.calc_bottom_navigation_view).selectedItemId = R.id.navigation_devices
        idle()

        // recreate() destroys the activity and builds a new one from its saved state, as a
        // configuration change would.
        host.recreate()
        idle()
        // single() fails if the recreation added a second CalculatorMainFragment next to the
        // restored one.
        val tabs = (host.get().supportFragmentManager.fragments.single() as CalculatorMainFragment).childFragmentManager
        assertEquals(R.id.navigation_devices, host.get().findViewById<BottomNavigationView>(R.id.calc_bottom_navigation_view).selectedItemId)
        // The bar's selection alone is not enough; the tab container must hold a devices fragment
        // too.
        assertTrue(tabs.findFragmentById(R.id.calc_tab_content_container) is CalculatorDevicesFragment)
        // Help, then devices: the recreation pushes no entry of its own.
        assertEquals(2, tabs.backStackEntryCount)
    }

    @Test
    fun twoInputViewsOnOneScreenGetTheirOwnTextsBack() {
        val activity = Robolectric.buildActivity(CoreHostActivity::class.java).setup().get()
        val ids = listOf(View.generateViewId(), View.generateViewId())
        // Builds both views the same way, with the same two ids, so the restored form matches the
        // saved one.
        fun form() = LinearLayout(activity).apply { ids.forEach { addView(CalculatorInputView(activity).apply { id = it }) } }
        fun texts(form: LinearLayout) = form.children.map { (it as CalculatorInputView).editText.text.toString() }.toList()

        // Each text should come back to its own view; both showing "1000" would mean the two
        // views' states had landed under one key.
        val states = SparseArray<Parcelable>()
        val before = form()
        activity.setContentView(before)
        (before.getChildAt(0) as CalculatorInputView).editText.setText("1.5")
        (before.getChildAt(1) as CalculatorInputView).editText.setText("1000")
        // Saving from the first form and restoring into a second, newly built one stands in for a
        // screen rebuilt after its views are thrown away.
        before.saveHierarchyState(states)
        val after = form()
        activity.setContentView(after)
        after.restoreHierarchyState(states)
        assertEquals(listOf("1.5", "1000"), texts(after))
    }

    /**
     * Runs every task already queued on the paused main looper, without moving its clock on.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

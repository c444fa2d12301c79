/*
 * Shows one toggle button per title and tracks two sets of titles: a committed set, filled by
 * setButtonsState, and a pending set that follows the user's toggles. Each toggle, turnOffAll and
 * setToActualState compare the two sets and pass true to the registered action when they differ.
 * initialSetup builds the buttons and must run before the state methods. A theme given through
 * updateTheme recolors the buttons.
 */
package com.cyvalix.core.components.insystem

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.nex3z.togglebuttongroup.MultiSelectToggleGroup
import com.cyvalix.core.R
import com.cyvalix.core.UiComponent
import com.cyvalix.core.buttons.CardViewButton
import com.cyvalix.core.buttons.MultiToggleButton
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.util.inflate
import java.util.ArrayList
import java.util.TreeSet

class MultiSelectComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr), UiComponent {

    private val buttons: ArrayList<MultiToggleButton> = arrayListOf()
    /**
     * Committed titles. Only setButtonsState writes it, and setToActualState copies it back into
     * the pending set.
     */
    private val activeButtonsSet = TreeSet<String>()
    /**
     * Pending titles, edited by the toggles. Because it is a TreeSet, getActiveButtons returns the
     * titles in sorted order.
     */
    private val differentButtons = TreeSet<String>()
    /**
     * Titles that setToActualState(true) falls back to when nothing is committed. It is null if
     * initialSetup got no default state.
     */
    private var defaultState: Set<String>? = null

    private var isStateChangeAction: (enabled: Boolean) -> Unit = {}

    private var theme: Theme? = null

    init {
        inflate(R.layout.multi_select_component_layout, true)
    }

    /**
     * Calling this again discards the old buttons, but both title sets keep their contents.
     */
    fun initialSetup(buttonTitles: Array<String>, defaultState: Array<String>? = null) {
        buttons.clear()
        findViewById<MultiSelectToggleGroup>(R.id.multi_selector_component).removeAllViews()
        this.defaultState = defaultState?.toSet()
        buttonTitles.forEach {
            val itemView = MultiToggleButton(context)
            // The label is title-cased, so "DARK MODE" becomes "Dark mode". The state methods
            // upper-case the label back before matching, so only upper-case titles passed there
            // match a button.
            itemView.text.text = it.lowercase().replaceFirstChar { c -> c.titlecase() }
            itemView.setIsStateChangeAction { checkState ->

                if (checkState) differentButtons.add(it)
                else differentButtons.remove(it)

                // Example: with {RED} committed, toggling BLUE on gives {BLUE, RED} and passes
                // true. Toggling BLUE off again restores equality and passes false.
                isStateChangeAction.invoke(activeButtonsSet != differentButtons)
            }
            buttons.add(itemView)
            findViewById<MultiSelectToggleGroup>(R.id.multi_selector_component).addView(itemView)
        }
        // Does nothing until a theme has been set.
        updateColors()
    }

    override fun updateColors() {
        theme?.let {
            buttons.forEach { cardButton ->
                val color = it.currentThemeBasedOnMode.themeColors.mainColor
                cardButton.updateTheme(theme = it)
                cardButton.setButtonColor(color, color)
                cardButton.setState(CardViewButton.State.UNSELECTED)
            }
        }
    }

    override fun updateTheme(theme: Theme) {
        this.theme = theme
        updateColors()
    }

    /**
     * Both sets end up equal here, so the action is given false without a comparison.
     */
    fun setButtonsState(activeButtonsTitles: Array<String>) {
        activeButtonsSet.clear()
        differentButtons.clear()
        activeButtonsSet.addAll(activeButtonsTitles)
        differentButtons.addAll(activeButtonsTitles)
        buttons.forEach {
            val title = it.text.text.toString().uppercase()
            it.setCheckState(activeButtonsTitles.contains(title))
        }
        isStateChangeAction.invoke(false)
    }

    fun setIsStateChangeAction(action: (Boolean) -> Unit) {
        isStateChangeAction = action
    }

    fun getActiveButtons(): Array<String> = differentButtons.toTypedArray()

    fun turnOffAll() {
        differentButtons.clear()
        buttons.forEach { it.setCheckState(false) }
        isStateChangeAction(activeButtonsSet != differentButtons)
    }

    fun setToActualState(applyDefaultState: Boolean = false) {
        differentButtons.clear()
        differentButtons.addAll(activeButtonsSet)
        // Example: with nothing committed and defaultState {ALL}, setToActualState(true) checks
        // ALL and reports true, because the pending set now differs from the committed one.
        if (differentButtons.isEmpty() && applyDefaultState) defaultState?.let {
            differentButtons.addAll(it)
        }
        buttons.forEach {
            val title = it.text.text.toString().uppercase()
            it.setCheckState(differentButtons.contains(title))
        }
        isStateChangeAction.invoke(activeButtonsSet != differentButtons)
    }

    override fun updateThemeMode(themeMode: Theme.ThemeMode) = Unit
}

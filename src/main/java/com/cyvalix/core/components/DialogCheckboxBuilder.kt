/*
 * Shows a dialog of checkboxes and tracks how the user's choices differ from the last saved state.
 * Each checkbox built by addCheckBoxButton reports back through onCheckboxChecked, which adds the
 * ids whose state no longer matches currentSelections to newSelections. saveSelections then merges
 * those ids into currentSelections, and removeNewSelections sets the views back to the saved state
 * instead. getSelectionsString and getSelectionValues read the checked boxes straight from the
 * container views, not from either list.
 */
package com.cyvalix.core.components

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cyvalix.core.R
import com.cyvalix.core.buttons.CheckBoxButton
import com.cyvalix.core.buttons.listeners.OnCheckedListener
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.colors.getThemeColors

/**
 * Share of the screen height the dialog takes in display.
 */
private const val DIALOG_SIZE = 0.80

@SuppressLint("InflateParams")
class DialogCheckboxBuilder(
    context: Context,
    dialogId: Int,
    theme: Theme,
) : DialogBuilder(context, dialogId, theme), OnCheckedListener {

    /**
     * Ids changed since the last save, whose checked state differs from currentSelections.
     */
    var newSelections = arrayListOf<Int>()
    /**
     * Ids of the checkboxes that were checked at the last saveSelections.
     */
    var currentSelections = arrayListOf<Int>()
    private var checkboxContainer: LinearLayout? = null

    init {
        // The child lookups below run on this inflated layout, so the inherited fields point into
        // the dialog being created.
        view = View.inflate(context, R.layout.checkbox_dialog, null)
        view?.apply {
            id = dialogId
            setView(null)
            setView(this)

            alertDialog = create()
            alertDialog?.setCanceledOnTouchOutside(false)

            titleTextView = findViewById(R.id.title)
            messageTextView = findViewById(R.id.message)
            buttonsContainer = findViewById(R.id.buttons)
            container = findViewById(R.id.content)
            checkboxContainer = findViewById(R.id.checkbox_container)
            // Only the checkbox area gets the theme's generic background colour.
            checkboxContainer?.setBackgroundColor(theme.getCurrentThemeBasedOnMode().getThemeColors().genericBackgroundColor)
        }
    }

    /**
     * Joins the text of checked boxes with ", ". For example, checked "A" and "B" give "A, B, ",
     * which becomes "A, B". With none checked the result stays empty.
     */
    fun getSelectionsString(): String {
        var selected ="";
        container?.let {container->
            for (i in 0..(container.childCount)) {
                (this.container?.getChildAt(i)).let {
                    if (it is CheckBoxButton){
                        if (it.isChecked){
                            selected ="$selected${it.getText()}, "
                        }
                    }
                }
            }

            // Drops the trailing separator. A string without ", " is returned unchanged.
            selected = selected.substringBeforeLast(", ")
        }

        return selected;
    }

    /**
     * Collects the value set in addCheckBoxButton from each checked box, in container order, and
     * skips null values.
     */
    fun getSelectionValues(): ArrayList<Any>{
        val values = arrayListOf<Any>()

        container?.let {container->
            for (i in 0..(container.childCount)) {
                (this.container?.getChildAt(i)).let {
                    if (it is CheckBoxButton){
                        if (it.isChecked){
                            it.value?.let { value ->
                                values.add(value)
                            }
                        }
                    }
                }
            }
        }

        return values;
    }

    fun createCheckBoxButton(onCheckedListener: OnCheckedListener): CheckBoxButton {
        return CheckBoxButton(context, onCheckedListener)
    }

    override fun display() {
        // Width is the full screen width. Height is 80% of the screen, for example 2000 px becomes
        // 1600 px.
        super.display()
        alertDialog?.let {
            val width = it.context.resources.displayMetrics.widthPixels
            val height = (it.context.resources.displayMetrics.heightPixels * DIALOG_SIZE).toInt()

            alertDialog?.window?.setLayout(width,height)
        }
    }

    /**
     * An id is added only when the new state moves away from the saved one. For example, checking
     * a box that is not in currentSelections records it.
     */
    override fun onCheckboxChecked(checkboxId: Int, isChecked: Boolean){
        if (!newSelections.contains(checkboxId)){
            if (isChecked && !currentSelections.contains(checkboxId)){
                newSelections.add(checkboxId)
            }else if (!isChecked && currentSelections.contains(checkboxId)){
                newSelections.add(checkboxId)
            }else{
                newSelections.remove(checkboxId)
            }
        }
    }

    /**
     * For each changed id, the box is added to currentSelections only if its view is now checked.
     * It is removed only if it is found and unchecked. A box that cannot be found stays as it was.
     * The change list is emptied afterwards.
     */
    fun saveSelections(){
        for (i in newSelections){
            if (!currentSelections.contains(i)){
                val checkbox = getCheckboxById(i)
                if (checkbox?.isChecked != true){
                    continue
                }

                currentSelections.add(i)
            }else{
                val checkbox = getCheckboxById(i)
                if (checkbox?.isChecked != false){
                    continue
                }

                currentSelections.remove(i)
            }
        }

        newSelections.clear()
    }

    /**
     * Sets each changed box back to its saved state: unchecked if it was not in currentSelections,
     * checked if it was. Works on a copy because the set calls can report back into
     * onCheckboxChecked.
     */
    fun removeNewSelections(){
        if (newSelections.isNotEmpty()){
            val tempNewSelections = ArrayList(newSelections)
            for (i in tempNewSelections){
                if (!currentSelections.contains(i)){
                    updateCheckBoxView(i, false)
                }else{
                    updateCheckBoxView(i, true)
                }
            }
        }
    }

    fun updateCheckBoxView(buttonId: Int, isChecked: Boolean){
        container?.let {
            val checkbox = it.findViewById<View>(buttonId) as CheckBoxButton
            checkbox.setIsChecked(isChecked)
        }
    }

    fun getCheckboxById(buttonId: Int): CheckBoxButton?{
        container?.let {
           return it.findViewById<View>(buttonId) as CheckBoxButton
        }
        return null
    }

    /**
     * This builder is both the construction listener and the checked listener, so every added box
     * feeds newSelections. The value is stored for getSelectionValues.
     */
    override fun addCheckBoxButton(
        buttonId: Int,
        buttonText: String,
        clickListener: View.OnClickListener?,
        value: Any
    ) {
        val checkboxButton = createCheckBoxButton(this)
        checkboxButton.setOnCheckedButtonListener(this)
        checkboxButton.value = value
        super.addCheckboxButtonToDialog(
            checkboxButton,
            container as ViewGroup,
            buttonId,
            buttonText,
            clickListener
        )
    }
}

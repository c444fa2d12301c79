/*
 * View helpers: dp and px conversion, color state lists, keyboard hiding, a delayed action on a
 * shared timer, ellipsis checks and card backgrounds. getLayerList stacks the card shape from
 * getCardViewShape under a left strip from getLeftShape, both colored from the current theme mode
 * by SystemListItemType.
 */
package com.cyvalix.core.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cyvalix.core.R
import com.cyvalix.core.colors.Theme
import com.cyvalix.core.widget.CardViewWidget
import java.util.Timer
import java.util.TimerTask

fun convertPxToDp(context: Context, px: Float): Float {
    // Divides by density, so 30 px at density 3.0 gives 10 dp.
    return px / context.resources.displayMetrics.density
}

fun convertDpToPx(context: Context, dp: Float): Int {
    // toInt truncates: 1.5 dp at density 1.5 gives 2.25, which becomes 2 px.
    return (dp * context.resources.displayMetrics.density).toInt()
}

@JvmName("convertDpToPxOf") fun Context.convertDpToPx(dp: Float): Int = convertDpToPx(this, dp)

fun getColorStateList(
    color: Int,
    selectedColor: Int = Color.WHITE
): ColorStateList {
    // The first matching state set wins; a pressed view fails the negated entry and falls through
    // to selectedColor.
    return ColorStateList(
        arrayOf(
            intArrayOf(
                -android.R.attr.state_pressed
            ), // not pressed
            intArrayOf(
                android.R.attr.state_pressed
            )  // pressed
        ),
        intArrayOf(
            color,
            selectedColor
        )
    )
}

@JvmName("getColorStateListOf")
fun Int.getColorStateList(selectedColor: Int = Color.WHITE): ColorStateList = getColorStateList(this, selectedColor)

fun getColorStateListChecked(
    color: Int,
    checkedColor: Int = Color.WHITE
): ColorStateList {
    // Same two-entry pattern as getColorStateList, keyed on the checked state.
    return ColorStateList(
        arrayOf(
            intArrayOf(
                -android.R.attr.state_checked
            ), // unchecked
            intArrayOf(
                android.R.attr.state_checked
            )  // checked
        ),
        intArrayOf(
            color,
            checkedColor
        )
    )
}

fun getColorStateListSelected(
    color: Int,
    selectedColor: Int = Color.WHITE
): ColorStateList {
    return ColorStateList(
        arrayOf(
            intArrayOf(
                -android.R.attr.state_selected
            ), // not selected
            intArrayOf(
                android.R.attr.state_selected
            )  // selected
        ),
        intArrayOf(
            color,
            selectedColor
        )
    )
}

/**
 * The pressed state is added first because the empty state set matches everything and would shadow
 * later entries; changes fade out over 400 ms.
 */
private fun makeSelector(
    color: Int,
    selectedColor: Int = Color.WHITE
): StateListDrawable {
    val res = StateListDrawable()
    res.setExitFadeDuration(400)
    res.addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(selectedColor))
    res.addState(intArrayOf(), ColorDrawable(color))
    return res
}

fun View.hideKeyboard() {
    val inputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    inputMethodManager?.run {
        // Requires this view to contain a child with id edit_text, whose window token is used to
        // hide the keyboard.
        hideSoftInputFromWindow(findViewById<EditText>(R.id.edit_text).windowToken, 0)
    }
}

/**
 * Runs startAction at once and endAction DELAY_TIME (3 s) later; each call cancels the pending
 * task, so in a burst of calls only the last endAction runs.
 */
fun executeAndDelay(startAction: () -> Unit, endAction: () -> Unit) {
    startAction.invoke()
    // A cancelled Timer cannot schedule again, so a fresh one is created below.
    timer?.run {
        cancel()
        purge()
    }
    timer = Timer().apply {
        schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer thread; posting to the main looper keeps endAction
                // on the UI thread.
                Handler(Looper.getMainLooper()).post {
                    endAction.invoke()
                }
            }
        }, DELAY_TIME)
    }
}

private fun getLeftShape(
    theme: Theme,
    context: Context,
    systemListItemType: SystemListItemType
): GradientDrawable {
    val left = GradientDrawable()
    left.shape = GradientDrawable.RECTANGLE
    // RESTORE falls into the empty else and gets no color; getLayerList gives its strip zero
    // width.
    when (systemListItemType) {
        SystemListItemType.REGULAR -> left.setColor(
            ColorStateList.valueOf(theme.currentThemeBasedOnMode.themeColors.mainColor)
        )

        SystemListItemType.REGULAR_ARMED -> left.setColor(
            ColorStateList.valueOf(theme.currentThemeBasedOnMode.themeColors.alarmColor)
        )

        SystemListItemType.REGULAR_DISARMED -> left.setColor(
            ColorStateList.valueOf(theme.currentThemeBasedOnMode.themeColors.disarmColor)
        )

        SystemListItemType.LOG -> left.setColor(
            ColorStateList.valueOf(theme.currentThemeBasedOnMode.themeColors.mainColor)
        )

        SystemListItemType.LOG_SEEN -> left.setColor(
            ColorStateList.valueOf(theme.currentThemeBasedOnMode.themeColors.disarmColor)
        )

        SystemListItemType.ALARM -> left.setColor(
            ColorStateList.valueOf(theme.currentThemeBasedOnMode.themeColors.alarmColor)
        )

        else -> {
        }
    }
    val radius: Float =
        context.resources.getDimensionPixelSize(R.dimen.corner_left_radius).toFloat()
    // Radii run top-left, top-right, bottom-right, bottom-left as x,y pairs, so only the two left
    // corners are rounded.
    left.cornerRadii = floatArrayOf(
        radius,
        radius,
        0f,
        0f,
        0f,
        0f,
        radius,
        radius
    )

    return left
}

private fun getCardViewShape(
    theme: Theme,
    context: Context,
    systemListItemType: SystemListItemType
): GradientDrawable {
    val themeColors = theme.currentThemeBasedOnMode.themeColors
    val shapeDrawable = GradientDrawable()
    shapeDrawable.shape = GradientDrawable.RECTANGLE

    shapeDrawable.setColor(ColorStateList.valueOf(themeColors.genericBackgroundColor))
    shapeDrawable.cornerRadius =
        context.resources.getDimensionPixelSize(R.dimen.corner_left_radius).toFloat()

    // ALARM gets a thicker 1.5 dp alarm-colored border; LOG, RESTORE and the rest use 1 dp in the
    // light assistive color.
    when (systemListItemType) {
        SystemListItemType.LOG -> shapeDrawable.setStroke(
            convertDpToPx(context, BORDER_SIZE),
            themeColors.lightAssistiveColor
        )

        SystemListItemType.ALARM -> shapeDrawable.setStroke(
            convertDpToPx(context, BORDER_SIZE_ALARM),
            themeColors.alarmColor
        )

        SystemListItemType.RESTORE -> {
            // Overrides the fill set above, leaving RESTORE as an outline only.
            shapeDrawable.setColor(ColorStateList.valueOf(Color.TRANSPARENT))
            shapeDrawable.setStroke(
                convertDpToPx(context, BORDER_SIZE),
                themeColors.lightAssistiveColor
            )
        }

        else -> shapeDrawable.setStroke(
            convertDpToPx(context, BORDER_SIZE),
            themeColors.lightAssistiveColor
        )
    }
    return shapeDrawable
}

fun getLayerList(
    theme: Theme,
    cardViewWidget: CardViewWidget,
    systemListItemType: SystemListItemType
): LayerDrawable? {
    // FULLSCREEN cards get no layered background.
    if (cardViewWidget.viewSize == CardViewWidget.ViewSize.FULLSCREEN) return null
    val context: Context = cardViewWidget.context
    // The strip is as wide as the corner radius, so its rounded edge lines up with the card;
    // RESTORE gets a zero-width strip.
    val leftBorderWidth = when (systemListItemType) {
        SystemListItemType.RESTORE -> {
            0
        }

        else -> {
            context.resources.getDimensionPixelSize(R.dimen.corner_left_radius)
        }
    }

    val layoutCard = getCardViewShape(theme, context, systemListItemType)
    val layoutLeft = getLeftShape(theme, context, systemListItemType)

    // Index 0 is the card drawn underneath, index 1 the left strip on top, which setLayerWidth
    // sizes.
    val layers = arrayOf(layoutCard, layoutLeft)
    val layerDrawable = LayerDrawable(layers)

    layerDrawable.setLayerWidth(1, leftBorderWidth)
    return layerDrawable
}

// Oval shape with a border.
fun getOvalShape(
    backgroundColor: ColorStateList,
    borderColor: ColorStateList
): GradientDrawable {
    val shape = GradientDrawable()
    shape.shape = GradientDrawable.OVAL
    shape.setColor(backgroundColor)
    // Stroke width is OVAL_BORDER_SIZE raw pixels, not converted from dp like the card borders.
    shape.setStroke(
        OVAL_BORDER_SIZE,
        borderColor
    )
    return shape
}

@JvmName("getOvalShapeOf")
fun ColorStateList.getOvalShape(borderColor: ColorStateList): GradientDrawable = getOvalShape(this, borderColor)

fun AppCompatTextView.isEllipsized(): Boolean {
    return layout.isLayoutEllipsized()
}

fun TextView.isEllipsized(): Boolean {
    return layout.isLayoutEllipsized()
}

private fun Layout?.isLayoutEllipsized(): Boolean {
    val layout = this ?: return false
    val lines = layout.lineCount
    // Checks only the last line; a null layout, no lines, or no ellipsis there all give false.
    return lines > 0 && layout.getEllipsisCount(lines - 1) > 0
}

/**
 * One timer shared by every executeAndDelay call, so any call cancels another caller's pending
 * endAction.
 */
var timer: Timer? = null
const val DELAY_TIME = 3000L
const val OVAL_BORDER_SIZE = 3
private const val BORDER_SIZE = 1.0f
private const val BORDER_SIZE_ALARM = 1.5f

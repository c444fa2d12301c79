/*
 * Shows a long toast with a custom layout whose root gets a rounded background colored by toast
 * type, optionally placed near the top or tagged with a view id. Success takes its background and
 * text colors from the current theme mode; warning takes its background from warningColor.
 */
package com.cyvalix.core.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import com.cyvalix.core.R
import com.cyvalix.core.colors.Colors
import com.cyvalix.core.colors.Theme

private const val OFFSET_TOP = 120
private const val OFFSET_NONE = 0
private const val CR = 12f

fun showToast(
    context: Context,
    theme: Theme,
    message: String,
    toastType: ToastType,
    toastId: Int = -1,
    showOnTop: Boolean = false,
    @ColorInt warningColor: Int = Colors().toastWarningColor
) {
    // makeText supplies message and duration; both branches then replace the default view with the
    // inflated layout.
    val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)

    val themeColors = theme.currentThemeBasedOnMode.themeColors
    val layout = LayoutInflater.from(context).inflate(R.layout.error_toast, null).apply {
        elevation = context.resources.getDimension(R.dimen.toast_elevation)
    }

    val rootLayout: LinearLayout = layout.findViewById(R.id.toast_layout_root)
    val text: TextView = layout.findViewById(R.id.toast_text)

    when (toastType) {
        ToastType.SUCCESS -> {
            rootLayout.background = getToastShape(themeColors.genericBackgroundColor)
            text.apply {
                setTextColor(themeColors.genericTextColor)
                setText(message)
            }
            toast.view = layout
        }

        // Warning keeps the text color from the layout and only swaps the background.
        ToastType.WARNING -> {
            rootLayout.background = getToastShape(warningColor)
            text.apply {
                this.text = message
            }
            toast.view = layout
        }
    }

    // Top gravity with a 120 px vertical offset; otherwise the default toast position stays.
    if (showOnTop) toast.setGravity(Gravity.TOP, OFFSET_NONE, OFFSET_TOP)

    // Negative ids, including the default -1, leave the view id untouched.
    if (toastId > -1) toast.view?.id = toastId

    toast.show()
}

private fun getToastShape(
    @ColorInt backgroundColor: Int,
    ): GradientDrawable {
    val shape = GradientDrawable()
    shape.shape = GradientDrawable.RECTANGLE

    shape.setColor(ColorStateList.valueOf(backgroundColor))

    // Eight values, an x and y radius for each of the four corners, all set to CR.
    shape.cornerRadii = floatArrayOf(CR, CR, CR, CR, CR, CR, CR, CR)
    return shape
}

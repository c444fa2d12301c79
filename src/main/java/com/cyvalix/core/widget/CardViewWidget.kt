package com.cyvalix.core.widget

const val SPACE = " "
const val ALPHA_50 = 127

private const val INNER_DIVIDER = 4
private const val MIDDLE_DIVIDER = 8
private const val ICON_DIVIDER = 4

/**
 * The name says 60, but the value is 0.55.
 */
private const val PERCENT_60 = 0.55f
private const val SCALE_70 = 0.7f
private const val SCALE_HALF = 0.5f
private const val SCALE_FULL = 1f

private const val SHAKE_DURATION = 700L
private const val SHAKE_DELAY = 300L
/**
 * The shake offsets alternate in sign, shrink in size, and end at zero.
 */
private val SHAKE_VARARGS = arrayOf(-2f, 2f, -1f, 1f, -.5f, .5f, .0f, .0f, .0f)
private const val REPEAT_ANIMATION_DELAY = 2000L
private const val ANIMATION_DURATION = 600L
private const val ANIMATION_DURATION_ALARM = 1800L
private const val STATUS_TEXT_ANIMATION_DURATION = 400L
private const val ANIMATION_OUTER_CIRCLE_ALPHA = 51
private const val ANIMATION_MIDDLE_CIRCLE_ALPHA = 102
private const val ALPHA_VISIBLE = 1.0f
private const val ALPHA_INVISIBLE = 0.0f

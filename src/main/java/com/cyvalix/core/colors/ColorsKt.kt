@file:JvmName("ColorsKt")

package com.cyvalix.core.colors

import android.graphics.Color

fun Color.darkenColorHex(
    color: String
): Int {
    val hsv = FloatArray(3)
    Color.colorToHSV(Color.parseColor(color), hsv)
    // Only HSV value scales, so hue and saturation stay and the result is opaque; V 1.0 becomes
    // 0.8.
    hsv[2] *= 0.8f // value component
    return Color.HSVToColor(hsv)
}

fun Color.darkenColorInt(
    color: Int
): Int {
    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)
    // The same scale as darkenColorHex, so a colour darkens alike given as an int or as hex.
    hsv[2] *= 0.8f // value component
    return Color.HSVToColor(hsv)
}

/*
 * Holds a button's icon resource id, color, alpha and optional double-tap info text, serializable
 * via java.io.Serializable.
 */
package com.cyvalix.core.components.video

import java.io.Serializable

class ButtonInfo(
    val iconDrawableId: Int, val color: Int, val alpha: Int, val doubleTapInfoText: String? = null
) : Serializable

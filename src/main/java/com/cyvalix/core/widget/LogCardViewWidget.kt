/*
 * Declares what a log list row needs from its card: title, two description lines, time, an icon
 * chosen by message group and arm event, the seen state and the record button. CardViewWidget
 * implements it.
 */
package com.cyvalix.core.widget

import com.cyvalix.core.buttons.CardViewButton
import com.cyvalix.core.util.SiaMessageGroup

interface LogCardViewWidget {

    fun setLogTitle(title: String)

    fun setLogDescriptionOne(description: String)

    fun setLogDescriptionTwo(description: String)

    /**
     * event defaults to null, which CardViewWidget shows as the armed icon for the ARM group.
     */
    fun setLogIcon(siaMessageGroup: SiaMessageGroup, event: CardViewWidget.ArmEvent? = null)

    fun setLogTime(time: String)

    fun setSeen(seen: Boolean)

    fun getRecordButton(): CardViewButton
}

package com.cobblemon.pc_plus.client.filter

import net.minecraft.class_332
import net.minecraft.class_5250

/** A radio row shown when a summary segment is opened. [selected] marks the current choice;
 *  [anchor] marks an anchor option; [dimmed] greys the row; [icon] draws an optional leading
 *  widget. */
class DrillOption(
    val label: class_5250, val selected: Boolean, val anchor: Boolean = false,
    val dimmed: Boolean = false,
    val icon: ((class_332, Int, Int, Float, Float) -> Unit)? = null,
)

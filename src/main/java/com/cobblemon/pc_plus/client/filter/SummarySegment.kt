package com.cobblemon.pc_plus.client.filter

import net.minecraft.class_332
import net.minecraft.class_5250

/**
 * One segment of the terminal's summary: its [text] and, optionally, an [icon] closure that draws the
 * segment's icon itself.
 */
class SummarySegment(val text: class_5250, val icon: ((class_332, Int, Int, Float, Float) -> Unit)? = null)

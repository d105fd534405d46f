/*
 * Stand-in for the host mod's TypeIcon: a square in the type's colour (9 px small, 18 px large); a
 * secondary type is drawn first, [secondaryOffset] to the right, under the primary.
 */
package com.cobblemon.mod.common.client.gui

import com.cobblemon.mod.common.api.types.ElementalType
import net.minecraft.class_332

class TypeIcon(
    private val x: Number,
    private val y: Number,
    private val type: ElementalType,
    private val secondaryType: ElementalType? = null,
    private val centeredX: Boolean = false,
    private val small: Boolean = false,
    private val secondaryOffset: Float = 15F,
) {
    fun render(context: class_332) {
        val size = if (small) 9 else 18
        val width = if (secondaryType != null) size + secondaryOffset.toInt() else size
        val left = x.toInt() - if (centeredX) width / 2 else 0
        val top = y.toInt()
        secondaryType?.let { square(context, it, left + secondaryOffset.toInt(), top, size) }
        square(context, type, left, top, size)
    }

    private fun square(context: class_332, type: ElementalType, left: Int, top: Int, size: Int) {
        context.method_25294(left, top, left + size, top + size, 0xFF000000.toInt() or type.hue)
    }
}

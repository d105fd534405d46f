package com.cobblemon.pc_plus.client.filter

import com.cobblemon.mod.common.client.CobblemonResources
import com.cobblemon.mod.common.client.render.drawScaledText
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_5250
import net.minecraft.class_6382

/**
 * A header label drawn in Cobblemon's large font. It is inactive, so it takes no clicks, and it
 * contributes no narration.
 */
class TerminalLabelWidget(pX: Int, pY: Int, private val text: class_5250) : class_339(pX, pY, 1, 1, text) {
    /**
     * The 1×1 size only matters for input, and the widget takes none; the text draws past it.
     */
    init {
        // Marks the widget inactive so clicks pass through to widgets beneath.
        field_22763 = false
    }

    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        if (!field_22764) return
        drawScaledText(
            context = context,
            text = text, x = method_46426(), y = method_46427(),
            font = CobblemonResources.DEFAULT_LARGE, shadow = false, colour = COLOUR,
        )
    }

    /**
     * Left empty so screen readers skip this decorative label.
     */
    override fun method_47399(narration: class_6382) {}

    private companion object {
        /** Opaque light grey. */
        private const val COLOUR = 0xFFB8B8B8.toInt()
    }
}

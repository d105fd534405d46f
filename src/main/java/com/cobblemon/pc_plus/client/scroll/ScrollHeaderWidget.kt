/*
 * Draws the translated list header label, bolded, in the large default font, centered on the
 * widget's x and placed at its y. The widget is built with a 1x1 size, so its bounds don't cover
 * the drawn text, and it supplies no narration.
 */
package com.cobblemon.pc_plus.client.scroll

import com.cobblemon.mod.common.api.text.bold
import com.cobblemon.mod.common.client.CobblemonResources
import com.cobblemon.mod.common.client.render.drawScaledText

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_6382

/**
 * A non-interactive widget that draws the list header label, centered on its x position.
 */
class ScrollHeaderWidget(centerX: Int, pY: Int) : class_339(
    centerX, pY, 1, 1,
    class_2561.method_43471("cobblemonpcplus.header.list"),
) {

    init {
        field_22763 = false
    }

    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        if (!field_22764) return
        // The label is rebuilt from its translation key on every frame rather than taken from the
        // constructor's message.
        drawScaledText(
            context = context,
            font = CobblemonResources.DEFAULT_LARGE,
            text = class_2561.method_43471("cobblemonpcplus.header.list").bold(),
            x = method_46426(),
            y = method_46427(),
            centered = true,
        )
    }

    override fun method_47399(narration: class_6382) {
        // Decorative only — no narration.
    }
}

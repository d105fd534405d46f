package com.cobblemon.pc_plus.client.filter

import com.cobblemon.mod.common.api.text.bold
import com.cobblemon.mod.common.client.CobblemonResources
import com.cobblemon.mod.common.client.render.drawScaledText

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_6382

/**
 * The filter card: a bezel-framed "PC PLUS" header. When the card is taller than the title bar,
 * a separator and a framed screen area are drawn below it. The widget itself is inactive.
 */
class FilterPanelWidget(pX: Int, pY: Int, width: Int, height: Int) : class_339(
    pX,
    pY,
    width,
    height,
    class_2561.method_43470("FilterPanel"),
) {
    companion object {
        /** Height of the title bar; a taller card also draws the framed body. */
        const val TITLEBAR_H = 16
        private const val EDGE = 0xFF2F2F2F.toInt()
        private const val BEZEL = 0xFF676767.toInt()
        private const val HIGHLIGHT = 0xFF8D8D8D.toInt()
        private const val SCREEN = 0xFF3D3D3D.toInt()
        private const val TITLE = 0xFFFFFFFF.toInt()
    }

    init { field_22763 = false }

    /** Sets the panel height. */
    fun setPanelHeight(h: Int) { field_22759 = h }

    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // Nothing is drawn while field_22764 is false.
        if (!field_22764) return
        // Bezel frame + inner highlight.
        context.method_25294(method_46426(), method_46427(), method_46426() + field_22758, method_46427() + field_22759, EDGE)
        // Insetting the fill by one pixel on every side leaves a one-pixel EDGE border.
        context.method_25294(method_46426() + 1, method_46427() + 1, method_46426() + field_22758 - 1, method_46427() + field_22759 - 1, BEZEL)
        // One-pixel HIGHLIGHT strips run along the top and left inner edges only.
        context.method_25294(method_46426() + 1, method_46427() + 1, method_46426() + field_22758 - 1, method_46427() + 2, HIGHLIGHT)
        context.method_25294(method_46426() + 1, method_46427() + 1, method_46426() + 2, method_46427() + field_22759 - 1, HIGHLIGHT)
        // Header label.
        drawScaledText(
            context = context,
            font = CobblemonResources.DEFAULT_LARGE,
            text = class_2561.method_43470("PC PLUS").bold(),
            x = method_46426() + 6,
            y = method_46427() + 4,
            colour = TITLE,
        )
        // Separator, body frame and screen fill only below a title bar with a body.
        if (field_22759 <= TITLEBAR_H) return
        // The separator is one pixel tall, exactly TITLEBAR_H below the top, inset two pixels from
        // each side.
        val sepY = method_46427() + TITLEBAR_H
        context.method_25294(method_46426() + 2, sepY, method_46426() + field_22758 - 2, sepY + 1, EDGE)
        val fx = method_46426() + 3
        val fy = sepY + 2
        val fw = field_22758 - 6
        // For example, with top 0, width 100 and height 100: sepY is 16, fy is 18, fw is 94 and fh
        // is 100 − 18 − 3 = 79. The screen spans x+3 to x+97 and y 18 to 97, and its EDGE frame
        // reaches 98.
        val fh = method_46427() + field_22759 - fy - 3
        context.method_25294(fx - 1, fy - 1, fx + fw + 1, fy + fh + 1, EDGE)
        context.method_25294(fx, fy, fx + fw, fy + fh, SCREEN)
    }

    override fun method_47399(narration: class_6382) {}
}

// Stand-in for the host mod's render helpers: scaled text drawing.
package com.cobblemon.mod.common.client.render

import com.cobblemon.mod.common.api.text.font
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_332

/**
 * Draws [text] at ([x], [y]) scaled by [scale] about that point, in [font] when given; [centered] puts
 * the text's middle at [x].
 */
fun drawScaledText(
    context: class_332,
    font: class_2960? = null,
    text: class_2561,
    x: Number,
    y: Number,
    scale: Float = 1F,
    colour: Int = 0xFFFFFF,
    centered: Boolean = false,
    shadow: Boolean = false,
) {
    val shown = if (font != null) text.method_27661().font(font) else text
    val renderer = class_310.method_1551().field_1772
    val pose = context.method_51448()
    pose.method_22903()
    pose.method_46416(x.toFloat(), y.toFloat(), 0F)
    pose.method_22905(scale, scale, 1F)
    val offset = if (centered) -renderer.method_27525(shown) / 2 else 0
    context.method_51439(renderer, shown, offset, 0, colour, shadow)
    pose.method_22909()
}

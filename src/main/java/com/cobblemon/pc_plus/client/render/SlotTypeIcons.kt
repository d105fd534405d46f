package com.cobblemon.pc_plus.client.render

import com.cobblemon.mod.common.client.gui.TypeIcon
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.pc_plus.Config

import net.minecraft.class_332

/**
 * Draws each occupied slot's Pokémon type icon(s), scaled down, in the slot's bottom-left
 * corner.
 */
object SlotTypeIcons {

    private const val ICON_SCALE = 0.6f
    private const val OFFSET_X = 1
    private const val SMALL_ICON_SIZE = 9
    private const val SECONDARY_OFFSET = 8f

    // Drawn above the slot contents.
    private const val Z_TRANSLATE = 300.0

    /**
     * Draws [pokemon]'s type icon(s) (primary, then secondary if present) at the bottom edge
     * of the slot whose top-left corner is at ([slotX], [slotY]).
     */
    @JvmStatic
    fun render(context: class_332, pokemon: Pokemon?, slotX: Int, slotY: Int) {
        // Both early returns come before the push, so the matrix stack is never left unbalanced.
        if (pokemon == null) return
        if (!Config.SHOW_TYPE_ICONS.get()) return
        val left = slotX + OFFSET_X
        val bottom = slotY + 25

        // Scaled around the slot's bottom-left corner (left/bottom) so the icons stay anchored there.
        val iconY = bottom - SMALL_ICON_SIZE
        val matrices = context.method_51448()
        matrices.method_22903()
        matrices.method_22904(0.0, 0.0, Z_TRANSLATE)
        // Translate, scale, translate back: (left, bottom) maps to itself and everything else
        // shrinks toward it. The 9px icon at bottom - 9 ends up about 5.4px tall, still touching
        // the bottom edge.
        matrices.method_22904(left.toDouble(), bottom.toDouble(), 0.0)
        matrices.method_22905(ICON_SCALE, ICON_SCALE, 1f)
        matrices.method_22904(-left.toDouble(), -bottom.toDouble(), 0.0)

        TypeIcon(
            left, iconY, pokemon.primaryType, pokemon.secondaryType,
            small = true, secondaryOffset = SECONDARY_OFFSET,
        ).render(context)

        matrices.method_22909()
    }
}

package com.cobblemon.pc_plus.client.render

import net.minecraft.class_332

/**
 * Dims a storage slot by drawing a translucent black fill over it, above the slot contents.
 */
object SlotFadeOverlay {

    // 60% black.
    private const val DIM = 0x99 shl 24

    // Above the slot icon.
    private const val Z_TRANSLATE = 250.0

    /**
     * Dims the 25x25 slot cell whose top-left corner is at ([slotX], [slotY]).
     */
    @JvmStatic
    fun render(context: class_332, slotX: Int, slotY: Int) {
        val stack = context.method_51448()
        // Pushed here and popped after the fill, so the z offset does not carry over to later
        // draws.
        stack.method_22903()
        stack.method_22904(0.0, 0.0, Z_TRANSLATE)
        // The colour has zero RGB and alpha 0x99 (153 of 255, about 60%), giving translucent
        // black.
        context.method_25294(slotX, slotY, slotX + 25, slotY + 25, DIM)
        stack.method_22909()
    }
}

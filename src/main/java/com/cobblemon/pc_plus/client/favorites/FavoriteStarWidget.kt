/*
 * Draws and handles a star button for the Pokemon the PC is currently previewing. Each render and
 * click first resolves that Pokemon through the preview accessor and drops it if the PC search
 * rejects it, so the widget stays blank and inert without a qualifying Pokemon. A left click
 * inside its bounds hands the toggle, sound and refresh to FavoriteInput. Rendering then reads the
 * new state back from FavoritesStore on the next frame.
 */
package com.cobblemon.pc_plus.client.favorites

import com.cobblemon.mod.common.api.text.font
import com.cobblemon.mod.common.client.CobblemonResources
import com.cobblemon.mod.common.client.gui.pc.PCGUI
import com.cobblemon.mod.common.client.render.drawScaledText
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.pc_plus.mixin.PCGUIPreviewAccessor
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_6382
import net.minecraft.class_7919

/**
 * A small star button that toggles the previewed Pokemon as a favorite. When no Pokemon is
 * previewed, or it does not pass the PC search, the star renders nothing and ignores clicks.
 */
class FavoriteStarWidget(pX: Int, pY: Int, size: Int, private val pcGui: PCGUI) :
    class_339(pX, pY, size, size, class_2561.method_43470("Favorite")) {

    init {
        method_47400(class_7919.method_47407(class_2561.method_43471("cobblemonpcplus.favoriteStar.tooltip")))
    }

    private fun currentPokemon(): Pokemon? {
        val pokemon = ((pcGui as Any) as PCGUIPreviewAccessor).`cobblemonpcplus$getPreviewPokemon`()
        // Mirror the search-pass guard: a Pokemon filtered out of the visible list has no star.
        return pokemon?.takeIf { pcGui.search.passes(it) }
    }

    /**
     * Both edges are inclusive, so with x 10 and width 12 any mouseX from 10 to 22 counts.
     */
    private fun within(mouseX: Double, mouseY: Double): Boolean =
        mouseX >= method_46426() && mouseX <= method_46426() + field_22758 &&
            mouseY >= method_46427() && mouseY <= method_46427() + field_22759

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Returning false for other buttons, an unset field_22764 or a miss lets the click go on
        // to other handlers.
        if (button != 0 || !field_22764 || !within(mouseX, mouseY)) return false
        val pokemon = currentPokemon() ?: return false
        FavoriteInput.toggleWithSound(pcGui, pokemon)
        return true
    }

    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        if (!field_22764) return
        val pokemon = currentPokemon() ?: return
        val favorite = FavoritesStore.isFavorite(pokemon.uuid)
        val hovered = within(mouseX.toDouble(), mouseY.toDouble())
        // Hovering brightens both the filled and the empty star, so the hover cue shows either
        // way.
        val color = when {
            favorite && hovered -> GOLD_HOVER
            favorite -> GOLD
            hovered -> EMPTY_HOVER
            else -> EMPTY
        }
        val textRenderer = class_310.method_1551().field_1772
        // Centre the scaled glyph horizontally on the widget.
        val starWidth = textRenderer.method_27525(class_2561.method_43470("★").font(CobblemonResources.DEFAULT_LARGE))
        // The width is always measured on the filled glyph, so the star does not shift when it
        // toggles. With a measured width of 8, halfWidth is 6, and at x 100 with width 16 the
        // glyph starts at 102.
        val halfWidth = starWidth * GLYPH_SCALE / 2f
        drawScaledText(
            context,
            CobblemonResources.DEFAULT_LARGE,
            class_2561.method_43470(if (favorite) "★" else "☆"),
            (method_46426() + field_22758 / 2 - halfWidth).toInt(),
            method_46427() + (field_22759 - 9) / 2,
            GLYPH_SCALE,
            colour = color,
            centered = false,
            shadow = true,
        )
    }

    override fun method_47399(narration: class_6382) {}

    companion object {
        private const val GOLD = 0xFFFFC93B.toInt()
        private const val GOLD_HOVER = 0xFFFFE27A.toInt()
        private const val EMPTY = 0xFFBFBFBF.toInt()
        private const val EMPTY_HOVER = 0xFFFFFFFF.toInt()

        private const val GLYPH_SCALE = 1.5f
        private const val GLYPH_HEIGHT = 6
    }
}

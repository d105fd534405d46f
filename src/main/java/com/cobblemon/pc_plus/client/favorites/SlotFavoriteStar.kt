package com.cobblemon.pc_plus.client.favorites

import com.cobblemon.mod.common.client.CobblemonResources
import com.cobblemon.mod.common.client.render.drawScaledText
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.pc_plus.Config
import net.minecraft.class_2561
import net.minecraft.class_332

/**
 * Draws a gold favorite star onto a PC slot when the slot's Pokémon is a favorite and favorite stars
 * are enabled in the config.
 */
object SlotFavoriteStar {
    /**
     * The literal is a Long above Int range, and toInt keeps its bits, giving an opaque ARGB
     * colour.
     */
    private const val GOLD = 0xFFFFC93B.toInt()
    private const val SCALE = 0.7f
    private const val RIGHT_INSET = 4
    private const val TOP_INSET = 6
    private const val Z_TRANSLATE = 320.0

    @JvmStatic
    fun render(context: class_332, pokemon: Pokemon?, slotX: Int, slotY: Int) {
        pokemon ?: return
        // This is checked before the favorites lookup, so with stars off the favorites file is
        // never loaded here.
        if (!Config.SHOW_FAVORITE_STARS.get()) return
        if (!FavoritesStore.isFavorite(pokemon.uuid)) return
        val pose = context.method_51448()
        pose.method_22903()
        pose.method_22904(0.0, 0.0, Z_TRANSLATE)
        // Centred near the slot's top-right corner, pushed forward so it draws above the slot's contents.
        drawScaledText(
            context = context,
            font = CobblemonResources.DEFAULT_LARGE,
            text = class_2561.method_43470("★"),
            x = (slotX + 25 - RIGHT_INSET),
            y = (slotY + TOP_INSET),
            scale = SCALE,
            centered = true,
            shadow = true,
            colour = GOLD,
        )
        pose.method_22909()
    }
}

package com.cobblemon.pc_plus.client.favorites

import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.mod.common.client.gui.pc.PCGUI
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.pc_plus.client.ScrollViewHolder
import net.minecraft.class_1109
import net.minecraft.class_310

/**
 * The shared "toggle a Pokemon's favorite, with the UI feedback" step, so the sound choice and
 * refresh stay in one place. The caller resolves which Pokemon to toggle.
 */
object FavoriteInput {
    /**
     * Toggle [pokemon] in the [FavoritesStore], play the PC click sound, and notify the PC that
     * favorites changed. Returns whether it is now a favorite.
     */
    fun toggleWithSound(pcGui: PCGUI, pokemon: Pokemon): Boolean {
        // The store is updated first, so the PC refresh below sees the new state.
        val nowFavorite = FavoritesStore.toggle(pokemon.uuid)
        // The click sound plays for both adding and removing a favorite.
        class_310.method_1551().method_1483().method_4873(
            class_1109.method_4758(CobblemonSounds.PC_CLICK, 1.0f)
        )
        (pcGui as ScrollViewHolder).onFavoritesChanged()
        return nowFavorite
    }
}

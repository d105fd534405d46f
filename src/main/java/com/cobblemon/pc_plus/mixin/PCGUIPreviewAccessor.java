/*
 * Accessor mixin that exposes PCGUI's previewPokemon field through
 * cobblemonpcplus$getPreviewPokemon.
 */
package com.cobblemon.pc_plus.mixin;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.pokemon.Pokemon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PCGUI.class)
public interface PCGUIPreviewAccessor {

    @Accessor("previewPokemon")
    Pokemon cobblemonpcplus$getPreviewPokemon();
}

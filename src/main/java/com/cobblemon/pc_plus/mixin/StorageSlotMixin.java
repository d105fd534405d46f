/*
 * Adds filter-fade, type-icon and favorite-star drawing to Cobblemon PC storage slots, and changes
 * how faded or hidden slots answer render, hover and click queries. Each injection reaches the
 * PCGUI through the shadowed parent widget. Favorite and scroll-view state comes from casting that
 * PCGUI to ScrollViewHolder. FilterDisplayMode.fadesSlot decides whether a slot is faded, and the
 * same test drives the overlay, forced rendering and forced clickability, so those three stay in
 * step. A slot whose field_22764 is cleared reports no hover, which also blocks favorite-mode
 * clicks on it.
 */
package com.cobblemon.pc_plus.mixin;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.gui.pc.PartyStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.StorageSlot;
import com.cobblemon.mod.common.client.gui.pc.StorageWidget;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.pc_plus.client.ScrollViewHolder;
import com.cobblemon.pc_plus.client.favorites.FavoriteInput;
import com.cobblemon.pc_plus.client.favorites.SlotFavoriteStar;
import com.cobblemon.pc_plus.client.filter.FilterDisplayMode;
import com.cobblemon.pc_plus.client.render.SlotFadeOverlay;
import com.cobblemon.pc_plus.client.render.SlotTypeIcons;

import net.minecraft.class_332;
import net.minecraft.class_339;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Draws the filter fade, type icons and favorite star on PC storage slots, toggles
 * favorites on click in favorite mode, and keeps hidden slots from being hovered.
 */
@Mixin(StorageSlot.class)
public abstract class StorageSlotMixin {

    @Shadow
    protected boolean isSlotSelected;

    @Shadow
    public abstract Pokemon getPokemon();

    @Shadow
    @Final
    private StorageWidget parent;

    @Inject(method = "renderSlot(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void cobblemonpcplus$renderSlotDecorations(class_332 context, int posX, int posY, float partialTicks, CallbackInfo ci) {
        // While the slot is selected, none of the decorations below are drawn.
        if (isSlotSelected) return;
        Pokemon pokemon = getPokemon();

        // The mixin targets the shared StorageSlot base, so party slots are told apart by their
        // concrete subclass; fadesSlot takes this flag.
        boolean isParty = ((Object)this) instanceof PartyStorageSlot;
        if (FilterDisplayMode.fadesSlot(parent.getPcGui(), pokemon, isParty)) {
            SlotFadeOverlay.render(context, posX, posY);
        }

        // Icons and star are drawn after the fade overlay, so they sit on top of it.
        SlotTypeIcons.render(context, pokemon, posX, posY);

        SlotFavoriteStar.render(context, pokemon, posX, posY);
    }

    /**
     * Runs before the original method_25402 body. It acts only for button 0 in favorite mode on a
     * hovered slot with field_22764 set and a Pokémon. It then toggles the favorite and returns
     * true, cancelling the original handler. Every other case falls through unchanged.
     */
    @Inject(method = "method_25402(DDI)Z", at = @At("HEAD"), cancellable = true)
    private void cobblemonpcplus$favoriteModeClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        if (button != 0) return;
        ScrollViewHolder holder = (ScrollViewHolder) parent.getPcGui();
        if (!holder.isFavoriteMode()) return;
        // The cast through Object is needed because the mixin class is not statically a
        // StorageSlot.
        StorageSlot self = (StorageSlot)(Object) this;
        // This isHovered call also passes through the hidden-slot injection below.
        if (!self.field_22764 || !self.isHovered((int) mouseX, (int) mouseY)) return;
        Pokemon pokemon = getPokemon();
        // Empty slots go on to the original click handling.
        if (pokemon == null) return;
        FavoriteInput.INSTANCE.toggleWithSound(parent.getPcGui(), pokemon);
        cir.setReturnValue(true);
    }

    @Inject(method = "isHovered(II)Z", at = @At("HEAD"), cancellable = true)
    private void cobblemonpcplus$noHoverWhenHidden(int mouseX, int mouseY, CallbackInfoReturnable<Boolean> cir) {
        // A slot with field_22764 false never reports hover, whatever the mouse position.
        if (!((class_339)(Object) this).field_22764) {
            cir.setReturnValue(false);
        }
    }

    /**
     * Faded slots are forced to render; for any other slot the original shouldRender result
     * stands.
     */
    @Inject(method = "shouldRender()Z", at = @At("HEAD"), cancellable = true)
    private void cobblemonpcplus$fadeForcesRender(CallbackInfoReturnable<Boolean> cir) {
        boolean isParty = ((Object)this) instanceof PartyStorageSlot;
        if (FilterDisplayMode.fadesSlot(parent.getPcGui(), getPokemon(), isParty)) {
            cir.setReturnValue(true);
        }
    }

    /**
     * Returns true while a slot is grabbed in scroll view, or for a faded slot; otherwise the
     * original clickable result is kept.
     */
    @Inject(method = "clickable()Z", at = @At("HEAD"), cancellable = true)
    private void cobblemonpcplus$allowDropWhileGrabbing(CallbackInfoReturnable<Boolean> cir) {
        PCGUI gui = parent.getPcGui();
        ScrollViewHolder holder = (ScrollViewHolder) gui;
        if (holder.isScrollViewActive() && parent.getGrabbedSlot() != null) {
            cir.setReturnValue(true);
            return;
        }
        boolean isParty = ((Object)this) instanceof PartyStorageSlot;
        if (FilterDisplayMode.fadesSlot(gui, getPokemon(), isParty)) {
            cir.setReturnValue(true);
        }
    }
}

/*
 * Hides box slots while scroll view is active and lets faded Pokémon still be grabbed. After
 * setupStorageSlots builds the slots, each box slot has field_22764 cleared if the PCGUI, cast to
 * ScrollViewHolder, reports scroll view active. StorageSlotMixin reads that flag for hover and
 * favorite clicks. Inside onStorageSlotClicked, the search check is replaced so a Pokémon that
 * fails the search still passes when FilterDisplayMode fades its slot.
 */
package com.cobblemon.pc_plus.mixin;

import com.cobblemon.mod.common.api.storage.pc.search.Search;
import com.cobblemon.mod.common.client.gui.pc.BoxStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.mod.common.client.gui.pc.PartyStorageSlot;
import com.cobblemon.mod.common.client.gui.pc.StorageWidget;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.pc_plus.client.ScrollViewHolder;
import com.cobblemon.pc_plus.client.filter.FilterDisplayMode;

import java.util.ArrayList;

import net.minecraft.class_4185;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StorageWidget.class)
public abstract class StorageWidgetMixin {

    @Shadow
    @Final
    private ArrayList<BoxStorageSlot> boxSlots;

    /**
     * Injected at TAIL so it acts on the slots setupStorageSlots has just created; party slots are
     * left untouched.
     */
    @Inject(method = "setupStorageSlots()V", at = @At("TAIL"))
    private void cobblemonpcplus$hideBoxSlotsInScrollView(CallbackInfo ci) {
        PCGUI gui = ((StorageWidget)(Object) this).getPcGui();
        ScrollViewHolder holder = (ScrollViewHolder) gui;
        if (!holder.isScrollViewActive()) return;
        for (BoxStorageSlot slot : this.boxSlots) {
            slot.field_22764 = false;
        }
    }

    @Redirect(
            method = "onStorageSlotClicked(Lnet/minecraft/class_4185;)V",
            at = @At(value = "INVOKE", target = "Lcom/cobblemon/mod/common/api/storage/pc/search/Search;passes(Lcom/cobblemon/mod/common/pokemon/Pokemon;)Z")
    )
    private boolean cobblemonpcplus$allowGrabFaded(Search search, Pokemon pokemon, class_4185 button) {
        // The original search result is checked first; the fade check can only widen what passes,
        // never reject.
        if (search.passes(pokemon)) return true;
        // The clicked button is the slot itself, so its class tells party slots from box slots.
        boolean isParty = (Object) button instanceof PartyStorageSlot;
        return FilterDisplayMode.fadesSlot(
                ((StorageWidget)(Object) this).getPcGui(), pokemon, isParty);
    }
}

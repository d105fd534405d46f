/*
 * Generates an invoker so other code can call StorageWidget's private onStorageSlotClicked with a
 * button, reusing Cobblemon's own slot-click handling.
 */
package com.cobblemon.pc_plus.mixin;

import com.cobblemon.mod.common.client.gui.pc.StorageWidget;

import net.minecraft.class_4185;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes Cobblemon's private {@code onStorageSlotClicked} click dispatch.
 */
@Mixin(StorageWidget.class)
public interface StorageWidgetAccessor {
    @Invoker("onStorageSlotClicked")
    void cobblemonpcplus$invokeStorageSlotClicked(class_4185 button);
}

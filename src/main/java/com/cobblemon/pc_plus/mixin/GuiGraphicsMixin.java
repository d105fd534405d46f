/*
 * Rewrites all four int arguments of the scissor method at its entry, so the method body only sees
 * values already mapped by PcScale; the mixin keeps no state of its own.
 */
package com.cobblemon.pc_plus.mixin;

import com.cobblemon.pc_plus.client.PcScale;

import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Passes the four bounds of the 4-int scissor call in GuiGraphics
 * through {@link PcScale} before the scissor is applied.
 */
@Mixin(class_332.class)
public class GuiGraphicsMixin {

    /**
     * argsOnly limits matching to parameters, so ordinal 0 picks the first int argument.
     */
    @ModifyVariable(
            method = "method_44379(IIII)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0
    )
    private int cobblemonpcplus$scissorX1(int x) {
        return PcScale.scissorX(x);
    }

    /**
     * Ordinal 1 is the second int argument, mapped with the Y rule.
     */
    @ModifyVariable(
            method = "method_44379(IIII)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 1
    )
    private int cobblemonpcplus$scissorY1(int y) {
        return PcScale.scissorY(y);
    }

    /**
     * Ordinal 2, the third int, goes through the same X mapping as ordinal 0, so both X values
     * stay in one coordinate space.
     */
    @ModifyVariable(
            method = "method_44379(IIII)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 2
    )
    private int cobblemonpcplus$scissorX2(int x) {
        return PcScale.scissorX(x);
    }

    @ModifyVariable(
            method = "method_44379(IIII)V",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 3
    )
    private int cobblemonpcplus$scissorY2(int y) {
        return PcScale.scissorY(y);
    }
}

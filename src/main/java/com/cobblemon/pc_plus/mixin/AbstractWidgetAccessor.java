package com.cobblemon.pc_plus.mixin;

import net.minecraft.class_339;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the protected {@code hovered} flag of a widget. */
@Mixin(class_339.class)
public interface AbstractWidgetAccessor {

    /**
     * Mixin resolves this target against the field's runtime name, so a mismatch fails when the
     * mixin is applied.
     */
    @Accessor("field_22762")
    void cobblemonpcplus$setHovered(boolean hovered);
}

package com.cobblemon.pc_plus.mixin;

import com.cobblemon.mod.common.client.gui.pc.PCGUI;
import com.cobblemon.pc_plus.client.PcScale;
import com.cobblemon.pc_plus.client.ScrollViewHolder;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scales the PC screen's render pass around its content center, draws the filter terminal right after
 * the PC's own render, and draws the catalog popup at the end of the screen's render.
 */
@Mixin(class_437.class)
public abstract class ScreenMixin {

    /**
     * Set only when this frame pushed a pose, so the pop after the PC render stays paired with
     * that push.
     */
    @Unique private boolean cobblemonpcplus$zoomPushed;

    @Inject(method = "method_47413(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"))
    private void cobblemonpcplus$pushPcZoom(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Cleared first so that a non-PC screen, or a factor of 1.0, never pops a pose it did not
        // push.
        cobblemonpcplus$zoomPushed = false;
        if (!((Object) this instanceof PCGUI)) {
            return;
        }
        class_437 self = (class_437) (Object) this;
        float f = PcScale.factor(self.field_22789, self.field_22790);
        double srcX = self.field_22789 / 2.0;
        double srcY = PcScale.contentCenterY(self.field_22790);
        double dstX = self.field_22789 / 2.0;
        double dstY = self.field_22790 / 2.0;
        // Publish the active scale so other rendering code can map into the same scaled space.
        // Set unconditionally; at 1.0 coordinates pass through unchanged.
        PcScale.setActiveFactor(f);
        PcScale.setActiveSrcCenterX(srcX);
        PcScale.setActiveSrcCenterY(srcY);
        PcScale.setActiveDstCenterX(dstX);
        PcScale.setActiveDstCenterY(dstY);
        cobblemonpcplus$zoomPushed = f != 1.0f;
        if (cobblemonpcplus$zoomPushed) {
            // Applied right to left, a point p lands at dst + (p - src) * f. With f = 0.8, src 100
            // and dst 120, p = 150 draws at 160.
            context.method_51448().method_22903();
            context.method_51448().method_46416((float) dstX, (float) dstY, 0);
            context.method_51448().method_22905(f, f, 1f);
            context.method_51448().method_46416((float) -srcX, (float) -srcY, 0);
        }
    }

    @Inject(
            method = "method_47413(Lnet/minecraft/class_332;IIF)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_437;method_25394(Lnet/minecraft/class_332;IIF)V", shift = At.Shift.AFTER)
    )
    private void cobblemonpcplus$popPcZoom(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (this instanceof ScrollViewHolder holder) {
            // Draw the terminal inside the scaled pass, right after the PC's own widgets.
            holder.renderTerminalOnTop(context, mouseX, mouseY, delta);
        }
        // The pop happens before the rest of the screen renders, so later drawing such as the
        // catalog is unscaled.
        if (cobblemonpcplus$zoomPushed) {
            context.method_51448().method_22909();
            cobblemonpcplus$zoomPushed = false;
        }
        // Scaling ends with the PC's own render.
        PcScale.setActiveFactor(1.0f);
    }

    /**
     * This runs after the scale is popped, so the catalog uses raw screen coordinates and lands
     * above every PC widget.
     */
    @Inject(method = "method_47413(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void cobblemonpcplus$renderCatalogOverlay(class_332 context, int mouseX, int mouseY,
                                                      float delta, CallbackInfo ci) {
        if (this instanceof ScrollViewHolder holder) {
            holder.renderCatalogOverlay(context, mouseX, mouseY, delta);
        }
    }
}

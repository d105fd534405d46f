package com.cobblemon.pc_plus.client.filter

import com.cobblemon.mod.common.api.text.font
import com.cobblemon.mod.common.client.CobblemonResources
import com.cobblemon.mod.common.client.render.drawScaledText
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_5250
import net.minecraft.class_6382
import net.minecraft.class_7919

/**
 * A small, flat button used in the filter panel. It paints a 1px border and a fill, draws either the
 * label from [message] (scaled to fit via [TextFit.scaleFor]) or a custom icon from
 * [iconRenderer], and routes a left click to [onPress].
 *
 * Disabled states are rendered dim via [enabledProvider]; pressed states use a highlighted fill via
 * [selectedProvider]. An optional [trailingArrow] returns nonzero to draw a tiny caret in a trailing slot.
 */
class PanelButtonWidget(
    pX: Int,
    pY: Int,
    width: Int,
    height: Int,
    private val message: () -> class_5250,
    private val onPress: () -> Unit,
    private val selectedProvider: () -> Boolean = { false },
    private val enabledProvider: () -> Boolean = { true },
    tooltip: class_2561? = null,
    disabledTooltip: class_2561? = null,
    private val tooltipProvider: (() -> class_2561?)? = null,
    /**
     * When non-zero, a tiny arrow is drawn at the button's trailing edge (reserving width):
     * 1 = ^, 2 = ^v, any other non-zero value = v. Zero hides the arrow entirely.
     */
    private val trailingArrow: () -> Int = { 0 },
    /**
     * When non-null, drawn *instead of* the text label, given the button's centre point.
     */
    private val iconRenderer: ((class_332, Int, Int) -> Unit)? = null
) : class_339(pX, pY, width, height, class_2561.method_43470("PanelButton")) {

    private val enabledTooltip: class_7919? = tooltip?.let { class_7919.method_47407(it) }

    private val disabledTooltip: class_7919? = disabledTooltip?.let { class_7919.method_47407(it) }

    // Both far edges are inclusive, so the pixel at x + width or y + height still counts as
    // inside.
    private fun within(mouseX: Double, mouseY: Double): Boolean =
        mouseX >= this.method_46426() && mouseX <= this.method_46426() + this.field_22758 &&
            mouseY >= this.method_46427() && mouseY <= this.method_46427() + this.field_22759

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Only a left click on a visible, enabled button is consumed. Anything else returns false
        // so the event can reach other widgets.
        if (button == 0 && this.field_22764 && this.enabledProvider() && this.within(mouseX, mouseY)) {
            this.onPress()
            return true
        }
        return false
    }

    override fun method_48579(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // A hidden button paints nothing and leaves its tooltip as it was.
        if (!this.field_22764) return

        val enabled = this.enabledProvider()
        val tip = when {
            // Disabled buttons show their own tooltip.
            !enabled -> this.disabledTooltip
            // When a provider is given, it is asked every frame and replaces the fixed enabled
            // tooltip; a null result shows no tooltip.
            this.tooltipProvider != null -> this.tooltipProvider.invoke()?.let { class_7919.method_47407(it) }
            else -> this.enabledTooltip
        }
        this.method_47400(tip)

        // Hover and active states are ignored while disabled, so a disabled button always gets the
        // disabled fill.
        val hovered = enabled && this.within(mouseX.toDouble(), mouseY.toDouble())
        val active = enabled && this.selectedProvider()
        val fill = when {
            !enabled -> DISABLED_FILL
            active && hovered -> ACTIVE_HOVER
            active -> ACTIVE
            hovered -> FILL_HOVER
            else -> FILL
        }
        // The border is drawn 1px larger on every side and the fill then covers the inside,
        // leaving a 1px ring. A 20px-wide button spans 22px.
        context.method_25294(this.method_46426() - 1, this.method_46427() - 1, this.method_46426() + this.field_22758 + 1, this.method_46427() + this.field_22759 + 1, BORDER)
        context.method_25294(this.method_46426(), this.method_46427(), this.method_46426() + this.field_22758, this.method_46427() + this.field_22759, fill)

        // Disabled buttons never show a caret.
        val arrow = if (enabled) this.trailingArrow() else 0
        if (this.iconRenderer != null) {
            // Symbol-only chip: the caller paints the icon centred in the button.
            this.iconRenderer.invoke(context, this.method_46426() + this.field_22758 / 2, this.method_46427() + this.field_22759 / 2)
        } else {
            val label = this.message()
            // Reserve the trailing arrow slot (when present) so the label is scaled to fit the
            // remaining space rather than running under the caret.
            val textBudget = if (arrow != 0) this.field_22758 - ARROW_SLOT else this.field_22758 - 2 * HORIZONTAL_PADDING
            val scale = TextFit.scaleFor(class_310.method_1551().field_1772.method_27525(label.method_27661().font(CobblemonResources.DEFAULT_LARGE)), textBudget)
            // The label is centred in its budget, left of the caret slot when there is one. This
            // centres an 8px-tall line of text. At height 14 the text starts 4px below the top.
            drawScaledText(context, CobblemonResources.DEFAULT_LARGE, label, this.method_46426() + HORIZONTAL_PADDING + textBudget / 2, this.method_46427() + (this.field_22759 - 8) / 2 + 1, scale, centered = true, colour = if (!enabled) DISABLED_TEXT else if (active) ACTIVE_TEXT else TEXT)
        }

        // Trailing caret (1=^, 2=^v, otherwise v).
        if (arrow != 0) {
            val colour = if (active) ACTIVE_TEXT else TEXT
            // The 5px caret is centred in the slot, shifted 2px inward. At x=0, width=60 it covers
            // columns 51 to 55.
            val ax = this.method_46426() + this.field_22758 - ARROW_SLOT / 2 - 2
            when (arrow) {
                1 -> triUp(context, ax, this.method_46427() + (this.field_22759 - ARROW_HEIGHT) / 2, colour)
                2 -> {
                    // The double caret uses fixed offsets (rows 2 to 4 and 6 to 8) whatever the
                    // button height.
                    triUp(context, ax, this.method_46427() + 2, colour)
                    triDown(context, ax, this.method_46427() + 6, colour)
                }
                else -> triDown(context, ax, this.method_46427() + (this.field_22759 - ARROW_HEIGHT) / 2, colour)
            }
        }
    }

    /** A 5px-wide, 3px-tall ^ rasterised from 1px rects. */
    private fun triUp(context: class_332, ax: Int, ay: Int, colour: Int) {
        // Rows 1, 3 and 5 pixels wide, all centred on column ax + 2.
        context.method_25294(ax + 2, ay, ax + 3, ay + 1, colour)
        context.method_25294(ax + 1, ay + 1, ax + 4, ay + 2, colour)
        context.method_25294(ax, ay + 2, ax + 5, ay + 3, colour)
    }

    /** The mirror of [triUp]: a downward caret. */
    private fun triDown(context: class_332, ax: Int, ay: Int, colour: Int) {
        context.method_25294(ax, ay, ax + 5, ay + 1, colour)
        context.method_25294(ax + 1, ay + 1, ax + 4, ay + 2, colour)
        context.method_25294(ax + 2, ay + 2, ax + 3, ay + 3, colour)
    }

    override fun method_47399(narration: class_6382) { /* no narration hook */ }

    companion object {
        private const val HORIZONTAL_PADDING = 2
        private const val BORDER = -0xe1e1e2
        private const val FILL = -0xd0d0d1
        private const val FILL_HOVER = -0xb4b4b5
        private const val ACTIVE = -0x8f8f90
        private const val ACTIVE_HOVER = -0x757576
        private const val DISABLED_FILL = -0xdbdbdc
        private const val TEXT = -0x1
        private const val ACTIVE_TEXT = -0x1
        private const val DISABLED_TEXT = -0xa5a5a6

        /** Width reserved at the trailing edge for the caret. */
        private const val ARROW_SLOT = 14
        /**
         * Must match the 3 rows drawn by triUp and triDown, or single carets stop being vertically
         * centred.
         */
        private const val ARROW_HEIGHT = 3
    }
}

package com.cobblemon.pc_plus.client.filter

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The catalog panel's resolved geometry: the base metrics × the size factor,
 * the optional size override, and the drag offset after the screen clamp.
 * Built by [of].
 */
data class CatalogLayout(
    /** Size-factor multiplier applied to every base metric below. */
    val factor: Float,
    /** Panel top-left. */
    val panelX: Int,
    val panelY: Int,
    val width: Int,
    val height: Int,
    /** Chrome heights (base × factor). */
    val headerH: Int,
    val rowH: Int,
    val pad: Int,
    val inset: Int,
    val closeBox: Int,
    /** The drag offset after the screen clamp. */
    val clampedOffsetX: Int,
    val clampedOffsetY: Int,
) {
    /** First y of the list viewport. */
    val listTop: Int get() = panelY + headerH

    /** One past the last list y. */
    val listBottom: Int get() = panelY + height - pad

    val listHeight: Int get() = listBottom - listTop

    /** The panel top without the drag offset applied. */
    val centredY: Int get() = panelY - clampedOffsetY

    /** The close [x]'s hit box inside the header. */
    val closeX: Int get() = panelX + width - closeBox - pad
    /**
     * Centres the box vertically in the header: (18 - 12) / 2 = 3 at factor 1.
     */
    val closeY: Int get() = panelY + (headerH - closeBox) / 2

    /** The pin column's left edge. */
    val pinX: Int get() = panelX + inset + s(2)

    /** The pin cue's box width. */
    val pinBox: Int get() = s(11)

    /** Where a control row's label starts (after the pin cue). */
    val labelX: Int get() = pinX + pinBox + s(2)

    /** The right-hand checkbox's glyph box. */
    val checkBox: Int get() = s(8)
    val rightBoxX: Int get() = panelX + width - inset - s(3) - checkBox

    /** The pin column hit test: the pin cue box inside a row. */
    fun inPinColumn(mx: Double): Boolean = mx in pinX.toDouble()..<(pinX + pinBox).toDouble()

    /**
     * The right-hand checkbox column hit test: the checkbox box plus a small
     * leading gap, up to the panel's inner right edge.
     */
    fun inRightBox(mx: Double): Boolean {
        val reach = panelX + width - inset
        // Half-open, so it stops at the inner right edge. The lower bound adds an s(2) gap left of
        // the glyph, so at factor 1 and width 240 it spans panelX + 224 up to panelX + 237.
        return mx in (rightBoxX - s(2)).toDouble()..<reach.toDouble()
    }

    /** Where the heading text starts, after a cue of width [cueW]. */
    fun headingTextX(cueW: Int): Int = pinX + cueW + s(2)

    /** The max scroll offset for [rowCount] list rows inside the viewport. */
    fun maxScroll(rowCount: Int): Int = max(0, rowCount * rowH - listHeight)

    /** The list row index under cursor-y [my] at scroll [scrollY], or -1 outside the viewport. */
    fun rowAt(my: Double, scrollY: Int, rowCount: Int): Int {
        // The viewport is half-open, matching listBottom being one past the last list y.
        if (my < listTop || my >= listBottom) return -1
        // Scroll shifts the cursor into list space. At factor 1, 5 px below listTop with scrollY
        // 20 gives (5 + 20) / 16 = row 1.
        val i = ((my - listTop + scrollY) / rowH).toInt()
        return if (i in 0..<rowCount) i else -1
    }

    /** A base metric scaled by [factor]. */
    fun s(base: Int) = (base * factor).roundToInt()

    companion object {
        /** Base metrics (pre size-factor). */
        const val BASE_WIDTH = 240
        /** The width stretch's floor/ceiling. */
        const val MIN_BASE_WIDTH = 70
        const val MAX_BASE_WIDTH = 320
        /** The height stretch's floor/ceiling. */
        const val MIN_BASE_HEIGHT = 54
        const val MAX_BASE_HEIGHT = 400
        const val BASE_HEADER_H = 18
        const val BASE_ROW_H = 16

        /** Base padding. */
        const val BASE_PAD = 4
        /** Base inset inside the panel. */
        const val BASE_INSET = 3

        /** The screen margin around the panel. */
        const val BASE_SCREEN_MARGIN = 24

        /** The close [x]'s hit box size (base × factor). */
        const val BASE_CLOSE_BOX = 12

        /**
         * Resolve the panel's geometry.
         *
         * Height: the panel hugs [rowCount] unless [baseHeight] gives an explicit
         * size, which is clamped between header + one row + pad and the screen
         * height minus both margins.
         */
        fun of(
            screenW: Int,
            screenH: Int,
            factor: Float,
            rowCount: Int,
            offsetX: Int,
            offsetY: Int,
            baseWidth: Int = BASE_WIDTH,
            baseHeight: Int = 0,
        ): CatalogLayout {
            val width = scale(factor, baseWidth)
            val headerH = scale(factor, BASE_HEADER_H)
            val rowH = scale(factor, BASE_ROW_H)
            val pad = scale(factor, BASE_PAD)
            val margin = scale(factor, BASE_SCREEN_MARGIN)
            // At factor 1, 5 rows hug to 18 + 80 + 4 = 102.
            val content = headerH + rowCount * rowH + pad
            // The margin caps the available height.
            val maxH = screenH - margin * 2
            val height = if (baseHeight <= 0) {
                // Auto height: hug the rows, shrink to the screen clamp.
                minOf(content, maxH)
            } else {
                // Explicit height: the base size × factor, clamped to
                // [header + one row + pad] (the floor) and the screen clamp (the
                // ceiling) — the floor never exceeds the ceiling on a tiny screen.
                val floor = headerH + rowH + pad
                // minOf keeps the range's lower bound at or below maxH, since coerceIn throws when
                // min exceeds max. At factor 1 the floor is 18 + 16 + 4 = 38.
                scale(factor, baseHeight).coerceIn(minOf(floor, maxH), maxH)
            }
            val baseX = margin
            // Integer division centres the panel vertically, rounding down. Horizontally it starts
            // at the left margin.
            val baseY = (screenH - height) / 2
            // Clamp the drag offset so the panel stays on screen.
            val (cox, coy) = TerminalDrag.clampOffset(
                offsetX, offsetY, baseX, baseY, width, height, screenW, screenH,
            )
            return CatalogLayout(
                factor, baseX + cox, baseY + coy, width, height,
                headerH, rowH, pad,
                inset = scale(factor, BASE_INSET),
                closeBox = scale(factor, BASE_CLOSE_BOX),
                clampedOffsetX = cox, clampedOffsetY = coy,
            )
        }

        // Same rounding as [s], callable before an instance and its factor exist.
        private fun scale(factor: Float, base: Int) = (base * factor).roundToInt()
    }
}

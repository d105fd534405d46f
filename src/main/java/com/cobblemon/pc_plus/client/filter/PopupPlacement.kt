package com.cobblemon.pc_plus.client.filter

import kotlin.math.max
import kotlin.math.min

/**
 * Placement math for filter popups. Pure (GUI units, inclusive edges) so the
 * rules are unit-testable without GuiGraphics.
 */
object PopupPlacement {
    /**
     * Per-column width for a chip group with [columns] columns.
     *
     * - A single column takes the wider of the header [headerW] and the chips'
     *   [natural] width.
     * - Multiple columns take the narrower of the two.
     *
     * Either way the result is capped at an even share of [span] and is at
     * least 1.
     */
    fun columnWidth(headerW: Int, natural: Int, columns: Int, span: Int): Int {
        val c = columns.coerceAtLeast(1)
        val wanted = if (c == 1) max(headerW, natural) else minOf(headerW, natural)
        // Columns below one count as one. Example: headerW 40, natural 60, span 100 gives min(40,
        // 50) = 40 for 2 columns, and min(60, 100) = 60 for 1 column.
        return min(wanted, span / c).coerceAtLeast(1)
    }

    /**
     * Column width for a chip list of [contentW] split over [columns]: at
     * least the [restingW]-wide resting box split across the columns (rounded
     * up), never below the content.
     */
    fun naturalColumnWidth(restingW: Int, contentW: Int, columns: Int): Int {
        val c = columns.coerceAtLeast(1)
        // This is rounded-up division. restingW 50 over 3 columns gives 17, so together the
        // columns cover the resting box.
        return maxOf((restingW + c - 1) / c, contentW)
    }

    /**
     * Horizontal top-left for a popup of [popupW] anchored at [anchorX] within
     * a section spanning [spanLeft]..[spanRight].
     * Prefers the anchor's left edge; shifts left rather than overflowing, and lets
     * the left edge win over the span when the popup is wider than it.
     */
    fun left(anchorX: Int, popupW: Int, spanLeft: Int, spanRight: Int): Int =
        anchorX.coerceAtMost(spanRight - popupW).coerceAtLeast(spanLeft)

    /**
     * Vertical top-left, below by default; flips above when there is no room below.
     * When it fits neither below nor above, aligns to the bottom of the span if
     * there is at least as much room below the header, otherwise to the top.
     */
    fun top(headerTop: Int, headerBottom: Int, popupH: Int, spanTop: Int, spanBottom: Int): Int = when {
        headerBottom + popupH <= spanBottom -> headerBottom
        headerTop - popupH >= spanTop -> headerTop - popupH
        // Ties go below. Example: span 0..100, header 40..50, popup 70 fits neither side, and room
        // below (50) >= room above (40), so top = max(0, 30) = 30.
        spanBottom - headerBottom >= headerTop - spanTop -> max(spanTop, spanBottom - popupH)
        else -> spanTop
    }
}

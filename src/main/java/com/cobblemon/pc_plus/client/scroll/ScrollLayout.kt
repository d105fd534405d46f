package com.cobblemon.pc_plus.client.scroll

/**
 * Pure scroll/virtualization math for the scrolled PC storage view, free of any
 * Minecraft/Cobblemon client types: visible screen slot → flat index → box/slot, and back.
 *
 * A "row" here is a row of storage cells (one full visible row = [columns] cells), not a row
 * of pixels — pixel-row math lives at the call site, alongside the layout constants it needs.
 */
object ScrollLayout {

    /**
     * Negative counts clamp to zero, so the total is never negative.
     */
    fun totalCells(boxCount: Int, pokemonPerBox: Int): Int =
        boxCount.coerceAtLeast(0) * pokemonPerBox.coerceAtLeast(0)

    /**
     * Ceiling division: 31 cells over 6 columns gives 6 rows. Non-positive columns give 0 instead
     * of dividing by zero.
     */
    fun rowCount(total: Int, columns: Int): Int =
        if (columns <= 0 || total <= 0) 0 else (total + columns - 1) / columns

    /**
     * Never negative: 5 rows with 5 visible gives 0, so clamping always has a valid range.
     */
    fun maxScrollRow(total: Int, columns: Int, visibleRows: Int): Int =
        (rowCount(total, columns) - visibleRows.coerceAtLeast(0)).coerceAtLeast(0)

    fun clampScrollRow(row: Int, total: Int, columns: Int, visibleRows: Int): Int =
        row.coerceIn(0, maxScrollRow(total, columns, visibleRows))

    fun pageScrollRow(scrollRow: Int, deltaRows: Int, total: Int, columns: Int, visibleRows: Int): Int =
        clampScrollRow(scrollRow + deltaRows, total, columns, visibleRows)

    /**
     * pokemonPerBox must be positive. With 30 per box, flat 37 is box 1, slot 7.
     */
    fun flatToBox(flatIndex: Int, pokemonPerBox: Int): Int = flatIndex / pokemonPerBox

    fun flatToSlot(flatIndex: Int, pokemonPerBox: Int): Int = flatIndex % pokemonPerBox

    /**
     * Translates a click at local coordinates ([localX], [localY]) relative to the storage
     * table's top-left corner into a flat storage index, or null if it lands in a gap, past
     * the last cell, or outside the table. [pitch] is the cell pitch (slot size + margin); a
     * click landing in the margin between cells is dropped rather than snapped to the nearest
     * cell.
     */
    fun cellAt(
        localX: Int,
        localY: Int,
        scrollRow: Int,
        columns: Int,
        visibleRows: Int,
        pitch: Int,
        slotSize: Int,
        total: Int,
    ): Int? {
        if (columns <= 0 || visibleRows <= 0 || pitch <= 0 || total <= 0) return null
        if (localX < 0 || localY < 0) return null
        val col = localX / pitch
        val viewRow = localY / pitch
        if (col >= columns || viewRow >= visibleRows) return null
        // An offset past slotSize lies in the margin. With pitch 27 and slotSize 25, localX 26 is
        // column 0 at offset 26, so it returns null.
        if (localX - col * pitch >= slotSize) return null
        if (localY - viewRow * pitch >= slotSize) return null
        val flat = (scrollRow + viewRow) * columns + col
        return if (flat in 0 until total) flat else null
    }

    /**
     * The scroll bar thumb's height in pixels within a [trackHeight]-pixel track: proportional
     * to the visible share of rows, at least [minThumb] (capped at the track height), and the
     * full track when everything fits.
     */
    fun thumbHeight(trackHeight: Int, total: Int, columns: Int, visibleRows: Int, minThumb: Int): Int {
        val rows = rowCount(total, columns)
        if (rows <= 0 || visibleRows <= 0 || trackHeight <= 0) return trackHeight
        if (rows <= visibleRows) return trackHeight
        // Multiplied in Long to avoid overflow. Track 100, 5 visible of 20 rows gives 25.
        val proportional = (trackHeight.toLong() * visibleRows / rows).toInt()
        // minThumb is capped first because coerceIn throws when its minimum exceeds its maximum.
        return proportional.coerceIn(minThumb.coerceAtMost(trackHeight), trackHeight)
    }

    fun thumbTopOffset(
        trackHeight: Int,
        thumbHeight: Int,
        scrollRow: Int,
        maxScrollRow: Int,
    ): Int {
        if (maxScrollRow <= 0) return 0
        val travel = trackHeight - thumbHeight
        if (travel <= 0) return 0
        val clamped = scrollRow.coerceIn(0, maxScrollRow)
        // Adding half the divisor rounds to nearest. With travel 75, row 1 of max 15: (75 + 7) /
        // 15 = 5.
        return ((travel.toLong() * clamped + maxScrollRow / 2) / maxScrollRow).toInt()
    }

    fun scrollRowForThumbTop(
        thumbTopOffset: Int,
        trackHeight: Int,
        thumbHeight: Int,
        maxScrollRow: Int,
    ): Int {
        if (maxScrollRow <= 0) return 0
        val travel = trackHeight - thumbHeight
        if (travel <= 0) return 0
        val clamped = thumbTopOffset.coerceIn(0, travel)
        // Inverse rounding, so offset 5 maps back to row 1: (5 * 15 + 37) / 75 = 1.
        return (
            (clamped.toLong() * maxScrollRow + travel / 2) / travel
            ).toInt().coerceIn(0, maxScrollRow)
    }

    data class Cell(val viewRow: Int, val col: Int, val index: Int)

    /**
     * Every (cell, flat index) currently visible, in render order. Filters out cells landing
     * outside the real `0 until total` cell range, so the last rows of storage may yield fewer
     * than `columns * visibleRows` cells.
     */
    fun visibleCells(scrollRow: Int, visibleRows: Int, columns: Int, total: Int): List<Cell> {
        if (columns <= 0 || visibleRows <= 0 || total <= 0) return emptyList()
        val result = mutableListOf<Cell>()
        for (viewRow in 0 until visibleRows) {
            val row = scrollRow + viewRow
            // Rows above zero are skipped, so a negative scrollRow never yields negative indices.
            if (row < 0) continue
            for (col in 0 until columns) {
                val index = row * columns + col
                if (index in 0 until total) {
                    result += Cell(viewRow, col, index)
                }
            }
        }
        return result
    }
}

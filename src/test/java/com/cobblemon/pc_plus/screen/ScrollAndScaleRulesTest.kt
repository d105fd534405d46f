/*
 * Checks ScrollLayout, WheelAccumulator and PcScale directly, without opening a screen. The
 * numbers are the list view's: 6 columns, 5 shown rows, 25-px cells on a 27-px pitch, and a 133-px
 * scrollbar track with a 12-px minimum thumb.
 */
package com.cobblemon.pc_plus.screen

import com.cobblemon.pc_plus.client.PcScale
import com.cobblemon.pc_plus.client.scroll.ScrollLayout
import com.cobblemon.pc_plus.client.scroll.WheelAccumulator
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** The rules the list view and the PC size rest on. */
class ScrollAndScaleRulesTest {
    @Test
    fun scrollRowsAndCells() {
        // 90 cells make 15 rows, which is 10 rows past the 5 shown, while 25 cells fit in 5 rows
        // and so never scroll; paging from 8 by 5 gives 13, clamped to 10.
        assertEquals(10, ScrollLayout.maxScrollRow(90, 6, 5))
        assertEquals(0, ScrollLayout.maxScrollRow(25, 6, 5))
        assertEquals(0, ScrollLayout.clampScrollRow(-3, 90, 6, 5))
        assertEquals(10, ScrollLayout.pageScrollRow(8, 5, 90, 6, 5))
        // y 30 lands in view row 1, 3 px in, and adding scroll row 5 gives row 6; x 30 gives
        // column 1, so the cell is 6 × 6 + 1 = 37.
        assertEquals(37, ScrollLayout.cellAt(27 + 3, 27 + 3, 5, 6, 5, 27, 25, 90)) // row 6, column 1
        assertNull(ScrollLayout.cellAt(26, 3, 0, 6, 5, 27, 25, 90)) // the margin between cells
        assertNull(ScrollLayout.cellAt(3, 3, 0, 6, 5, 27, 25, 0))
        assertEquals(6, ScrollLayout.visibleCells(0, 5, 6, 33).count { it.viewRow == 0 })
        // Scrolled by 1, view row 4 is row 5, which would hold cells 30 to 35, but only 30, 31 and
        // 32 exist among 33 cells.
        assertEquals(3, ScrollLayout.visibleCells(1, 5, 6, 33).count { it.viewRow == 4 })
    }

    @Test
    fun scrollbarThumb() {
        // The thumb covers 5 of 15 rows of the 133-px track, 44.3 px, which gives 44; 500 rows
        // would give under 2 px, so the 12-px minimum applies; 5 rows fill the whole track.
        assertEquals(44, ScrollLayout.thumbHeight(133, 90, 6, 5, 12))
        assertEquals(12, ScrollLayout.thumbHeight(133, 3000, 6, 5, 12))
        assertEquals(133, ScrollLayout.thumbHeight(133, 30, 6, 5, 12))
        for (row in 0..10) {
            val top = ScrollLayout.thumbTopOffset(133, 44, row, 10)
            assertEquals(row, ScrollLayout.scrollRowForThumbTop(top, 133, 44, 10))
        }
        // Row 99 is clamped to 10, which puts the thumb at the track's end: 133 − 44 = 89.
        assertEquals(89, ScrollLayout.thumbTopOffset(133, 44, 99, 10))
        assertEquals(10, ScrollLayout.scrollRowForThumbTop(500, 133, 44, 10))
    }

    @Test
    fun wheelAccumulation() {
        val wheel = WheelAccumulator()
        assertEquals(listOf(0, 0, 1), List(3) { wheel.steps(0.4) }) // 1.2: one step, 0.2 carried
        assertEquals(0, wheel.steps(-0.5)) // a reversal drops the pending 0.2
        assertEquals(-1, wheel.steps(-0.5))
        assertEquals(listOf(0, 0, 1), List(3) { wheel.steps(1.0 / 3) }) // thirds still add up to one
        assertEquals(-3, wheel.steps(-3.0))
        assertEquals(0, wheel.steps(Double.NaN))
    }

    @Test
    fun scaleClampAndMapping() {
        assertEquals(1f, PcScale.clampToWindow(0.5f, 1000, 1000))
        // A 1000 × 700 window fits the 392 × 270 content twice, while 640 × 360 allows only 360 /
        // 270 by height; the result never drops below 1.
        assertEquals(2f, PcScale.clampToWindow(2f, 1000, 700))
        assertEquals(360 / 270f, PcScale.clampToWindow(2f, 640, 360), 1e-6f)
        assertEquals(1f, PcScale.clampToWindow(3f, 320, 240))
        // The mapping scales about two centres: 120 + (150 − 100) × 0.8 = 160, and toInternal
        // brings that back to 150.
        val screen = PcScale.toScreen(150.0, 100.0, 120.0, 0.8f)
        assertEquals(160.0, screen, 1e-5)
        assertEquals(150.0, PcScale.toInternal(screen, 100.0, 120.0, 0.8f), 1e-5)
        // At scale 2 the screen shows 240 × 180 internal px: x spans 120..360 about 240, and y
        // spans 61.5..241.5 about 151.5, which is 28.5 above the middle; the y ends are rounded
        // inward to whole pixels.
        assertEquals(PcScale.Visible(120, 62, 360, 241), PcScale.visibleInternal(480, 360, 2f))
        assertEquals(PcScale.Visible(0, 0, 480, 360), PcScale.visibleInternal(480, 360, 1f))
    }
}

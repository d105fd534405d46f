package com.cobblemon.pc_plus.screen

import com.cobblemon.pc_plus.Config
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import kotlin.math.roundToInt

/** A LARGE PC draws at twice the size about its content centre; clicks and scissors follow. */
class PcSizeTest {
    @Test
    fun largePcMapsClicksAndScissors() {
        val w = 1000
        val h = 700 // fits 392 x 270 twice over, so the factor is the full 2
        Config.PC_SIZE.set(Config.PcSize.LARGE)
        try {
            val first = PcScreen.mon("Bulbasaur", "grass")
            val gui = PcScreen.open(first, w = w, h = h)
            fun screenX(x: Double) = w / 2.0 + (x - w / 2.0) * 2
            fun screenY(y: Double) = h / 2.0 + (y - (h / 2.0 - 28.5)) * 2

            val storage = gui.storage
            val x0 = storage.method_46426() + 7
            val y0 = storage.method_46427() + 11
            val cellOps = PcScreen.draw(gui).filter { it.text == "Bulbasaur" }
            assertTrue(cellOps.isNotEmpty())
            val expected = intArrayOf(screenX(x0 - 2.0).roundToInt(), screenY(y0 - 1.0).roundToInt(),
                screenX(x0 + 162.0).roundToInt(), screenY(y0 + 135.0).roundToInt())
            cellOps.forEach { assertArrayEquals(expected, it.scissor) }

            // The screen point of the cell's internal middle; unmapped it would miss the table.
            val (x, y) = PcScreen.cell(gui, 0)
            assertTrue(PcScreen.click(gui, screenX(x), screenY(y)))
            assertSame(first, gui.storage.grabbedSlot?.pokemon)
        } finally {
            Config.PC_SIZE.set(Config.PcSize.NORMAL)
        }
    }
}

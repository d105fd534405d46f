/*
 * Opens a PC holding Bulbasaur and Charmander and reads the drawing ops inside each list cell,
 * told apart by depth: the favorite star at z 320, type icons at 300 and filter dimming at 250. It
 * then types a search that only Charmander passes and checks that the failing slot is dimmed yet
 * still picked up by a click.
 */
package com.cobblemon.pc_plus.screen

import com.cobblemon.mod.common.api.storage.pc.PCPosition
import com.cobblemon.mod.common.client.gui.pc.BoxStorageSlot
import com.cobblemon.mod.common.client.gui.pc.FilterWidget
import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.client.favorites.FavoritesStore
import net.minecraft.class_332
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** Favorite stars and type icons on slots; under a fading filter a failing slot dims, yet can be picked up. */
class SlotDecorationsTest {
    /**
     * Keeps ops at exactly depth z inside the 25-px cell, which runs from 12 px before the middle
     * given by PcScreen.cell to 13 px after it.
     */
    private fun List<class_332.Op>.inSlot(x: Double, y: Double, z: Float) =
        filter { it.z == z && it.x1 >= x - 12 && it.x2 <= x + 13 && it.y1 >= y - 12 && it.y2 <= y + 13 }

    @Test
    fun starIconsAndFade() {
        val bulbasaur = PcScreen.mon("Bulbasaur", "grass", "poison")
        val charmander = PcScreen.mon("Charmander", "fire")
        val gui = PcScreen.open(bulbasaur, charmander)
        val (x, y) = PcScreen.cell(gui, 0)
        // Favorites are saved, so the toggle is undone in finally even if an assertion fails.
        FavoritesStore.toggle(bulbasaur.uuid)
        try {
            val ops = PcScreen.draw(gui)
            assertEquals(listOf(0xFFFFC93B.toInt()), ops.inSlot(x, y, 320f).filter { it.text == "★" }.map { it.colour })
            // Both of Bulbasaur's types appear, each drawn in its hue made opaque.
            assertEquals(setOf(0xFF000000.toInt() or bulbasaur.primaryType.hue, 0xFF000000.toInt() or bulbasaur.secondaryType!!.hue),
                ops.inSlot(x, y, 300f).map { it.colour }.toSet())
        } finally {
            FavoritesStore.toggle(bulbasaur.uuid)
        }

        Config.FILTER_DISPLAY.set(Config.FilterDisplay.FADE_PC_FADE_PARTY)
        try {
            val search = gui.method_25396().filterIsInstance<FilterWidget>().single()
            // The click focuses the search box, and each method_25400 call adds one character; the
            // search then keeps species whose name contains "Char".
            PcScreen.click(gui, search.method_46426() + 5.0, search.method_46427() + 5.0)
            "Char".forEach { gui.method_25400(it, 0) }
            val ops = PcScreen.draw(gui)
            val dim = 0x99000000.toInt()
            assertEquals(listOf(dim), ops.inSlot(x, y, 250f).map { it.colour })
            val (x1, y1) = PcScreen.cell(gui, 1)
            assertTrue(ops.inSlot(x1, y1, 250f).isEmpty())

            // A fresh slot at cell 0 counts as hovered at its middle only until field_22764 is
            // cleared.
            val slot = BoxStorageSlot(x.toInt() - 12, y.toInt() - 12, gui.storage, gui.pc, PCPosition(0, 0)) {}
            assertTrue(slot.isHovered(x.toInt(), y.toInt()))
            slot.field_22764 = false
            assertFalse(slot.isHovered(x.toInt(), y.toInt()))

            assertTrue(PcScreen.click(gui, x, y))
            assertSame(bulbasaur, gui.storage.grabbedSlot?.pokemon)
        } finally {
            Config.FILTER_DISPLAY.set(Config.FilterDisplay.COLLAPSE_PC_FADE_PARTY)
        }
    }
}

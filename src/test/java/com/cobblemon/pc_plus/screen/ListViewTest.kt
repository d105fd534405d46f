/*
 * Opens a three-box PC and checks the list view from start to finish. The list view is on at
 * start, method_25401 over the storage and the Page Down, End and Home keys keep scrollRow within
 * 0..10, and the view button switches to the box grid and back while saving Config.DEFAULT_VIEW.
 * Last, a click on a list cell picks up the Pokémon there.
 */
package com.cobblemon.pc_plus.screen

import com.cobblemon.mod.common.client.gui.pc.BoxStorageSlot
import com.cobblemon.mod.common.client.gui.pc.NavigationButton
import com.cobblemon.mod.common.client.gui.pc.PCGUI
import com.cobblemon.mod.common.client.gui.pc.StorageWidget
import com.cobblemon.pc_plus.Config
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW

/** The list view opens by default, scrolls by wheel and keys, toggles with the box view and picks up from a cell. */
class ListViewTest {
    /**
     * Reads StorageWidget's private boxSlots by reflection and is true only when field_22764 is
     * set on each slot; an empty list also gives true.
     */
    @Suppress("UNCHECKED_CAST")
    private fun boxSlotsShown(gui: PCGUI) = StorageWidget::class.java.getDeclaredField("boxSlots")
        .apply { isAccessible = true }.get(gui.storage).let { it as List<BoxStorageSlot> }.all { it.field_22764 }

    @Test
    fun scrollsTogglesAndPicksUp() {
        val first = PcScreen.mon("Bulbasaur", "grass")
        val gui = PcScreen.open(first) // 3 boxes: 15 rows of 6, 5 shown, so the last scroll row is 10
        val holder = PcScreen.holder(gui)
        assertTrue(holder.isScrollViewActive)
        assertTrue(PcScreen.draw(gui).any { it.text == "All boxes" })
        assertFalse(boxSlotsShown(gui))

        val (x, y) = PcScreen.cell(gui, 0)
        gui.method_25401(x, y, 0.0, -1.0)
        assertEquals(1, holder.scrollRow)
        gui.method_25401(x - 120, y, 0.0, -1.0) // not over the storage area
        assertEquals(1, holder.scrollRow)
        // A page is the 5 shown rows, so 1 goes to 6; once at the end, both Page Down and a
        // further -3 stay clamped at 10.
        PcScreen.key(gui, GLFW.GLFW_KEY_PAGE_DOWN)
        assertEquals(6, holder.scrollRow)
        PcScreen.key(gui, GLFW.GLFW_KEY_END)
        assertEquals(10, holder.scrollRow)
        PcScreen.key(gui, GLFW.GLFW_KEY_PAGE_DOWN)
        gui.method_25401(x, y, 0.0, -3.0)
        assertEquals(10, holder.scrollRow)
        // Home returns the view to row 0, so list cell 0 holds the first Pokémon for the pick-up
        // at the end.
        PcScreen.key(gui, GLFW.GLFW_KEY_HOME)
        assertEquals(0, holder.scrollRow)

        try {
            // The button's label names the current view, so clicking "List view" switches to the
            // box grid and saves BOX_VIEW as the default.
            assertTrue(PcScreen.clickText(gui, "List view"))
            assertFalse(holder.isScrollViewActive)
            assertEquals(Config.ViewMode.BOX_VIEW, Config.DEFAULT_VIEW.get())
            PcScreen.draw(gui)
            assertTrue(boxSlotsShown(gui))
            assertTrue(gui.method_25396().filterIsInstance<NavigationButton>().all { it.field_22764 })
            assertTrue(PcScreen.clickText(gui, "Box view"))
            assertTrue(holder.isScrollViewActive)
            assertEquals(Config.ViewMode.LIST_VIEW, Config.DEFAULT_VIEW.get())
            assertFalse(boxSlotsShown(gui))
        } finally {
            // Restores the default even if an assertion fails, since the setting outlasts this
            // test and the other screen tests rely on the list view's cell positions.
            Config.DEFAULT_VIEW.set(Config.ViewMode.LIST_VIEW)
        }

        PcScreen.draw(gui)
        assertTrue(PcScreen.click(gui, x, y))
        assertSame(first, gui.storage.grabbedSlot?.pokemon)
    }
}

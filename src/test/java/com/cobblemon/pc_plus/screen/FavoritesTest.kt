/*
 * Drives the PC screen through PcScreen to check favorites two ways: by clicking the star drawn in
 * a hovered cell's preview, and by clicking cells while mark-favorites mode is on. FavoritesStore
 * keeps its state for the whole run, so the test clears every favorite it sets before it ends.
 */
package com.cobblemon.pc_plus.screen

import com.cobblemon.mod.common.CobblemonSounds
import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.client.favorites.FavoritesStore
import net.minecraft.class_1109
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files

/** The preview star and mark-favorites mode toggle favorites, which are saved, with a click sound. */
class FavoritesTest {
    /**
     * This is a getter, so each use reads the current list of played sounds, and the size taken
     * before the click shows that exactly one sound was added.
     */
    private val sounds get() = PcScreen.client.method_1483().played

    @Test
    fun starAndMarkModeToggleSavedFavorites() {
        val bulbasaur = PcScreen.mon("Bulbasaur", "grass")
        val charmander = PcScreen.mon("Charmander", "fire")
        val gui = PcScreen.open(bulbasaur, charmander)
        val (x, y) = PcScreen.cell(gui, 0)
        val star = PcScreen.draw(gui, x.toInt(), y.toInt()).single { it.text == "☆" } // hovering the cell previews it
        val (sx, sy) = (star.x1 + star.x2) / 2.0 to (star.y1 + star.y2) / 2.0

        val before = sounds.size
        assertTrue(PcScreen.click(gui, sx, sy))
        assertTrue(FavoritesStore.isFavorite(bulbasaur.uuid))
        assertEquals(CobblemonSounds.PC_CLICK, (sounds.last() as class_1109).event)
        assertEquals(before + 1, sounds.size)
        // The toggle is written to the favorites file at once, and load() then rereads that file,
        // so a favorite that survives the reload shows it was saved.
        assertTrue(Files.readString(Config.configDir().resolve("cobblemonpcplus-favorites.json")).contains(bulbasaur.uuid.toString()))
        FavoritesStore.load()
        assertTrue(FavoritesStore.isFavorite(bulbasaur.uuid))
        // With the mouse now at 0, 0, the filled star is drawn exactly where the hollow one was,
        // so the preview stays on the cell after the hover.
        assertTrue(PcScreen.draw(gui).any { it.text == "★" && it.x1 == star.x1 && it.y1 == star.y1 })
        assertTrue(PcScreen.click(gui, sx, sy))
        assertFalse(FavoritesStore.isFavorite(bulbasaur.uuid))

        assertTrue(PcScreen.clickText(gui, "Mark favorites"))
        assertTrue(PcScreen.holder(gui).isFavoriteMode)
        val (x1, y1) = PcScreen.cell(gui, 1)
        // In this mode a click on a cell toggles its favorite instead of picking the Pokémon up,
        // as the null grabbedSlot confirms.
        assertTrue(PcScreen.click(gui, x1, y1))
        assertTrue(FavoritesStore.isFavorite(charmander.uuid))
        assertNull(gui.storage.grabbedSlot)
        assertTrue(PcScreen.click(gui, x1, y1))
        assertFalse(FavoritesStore.isFavorite(charmander.uuid))
    }
}

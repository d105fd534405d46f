/*
 * Builds a PC screen of five Pokémon and drives the terminal's dropdowns, search box, sort labels,
 * catalog and window through PcScreen clicks, drags and keys. Several tests call reopen, which
 * builds a new screen on the same PC, to check what is kept between opens. Options and stores are
 * reset before and after each test.
 */
package com.cobblemon.pc_plus.client.filter

import com.cobblemon.mod.common.client.gui.pc.FilterWidget
import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.client.filter.PcScreen.Companion.of
import net.minecraft.class_310
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** The filter terminal's filters, sorts, catalog clear and window, driven through the PC screen. */
class TerminalTest {
    @BeforeEach @AfterEach fun reset() = PcScreen.reset()

    /**
     * Shared by Charmander and Torchic, which are fire and male like Charizard.
     */
    private val fire = """"types": ["fire"], "gender": "male""""
    /**
     * A getter, so each use builds a fresh screen.
     */
    private val screen get() = of(
        """{"species": "Charmander", $fire, "level": 10}""", """{"species": "Vulpix", "types": ["fire"], "gender": "female"}""",
        """{"species": "Squirtle", "types": ["water"], "gender": "male"}""", """{"species": "Charizard", "types": ["fire", "flying"], "gender": "male"}""",
        """{"species": "Torchic", $fire}""",
    )

    @Test
    fun twoFiltersAndTheSearchTextNarrowTheListAndSurviveAReopen() {
        val pc = screen
        pc.clickWidget(pc.controller.typeDropdown)
        pc.clickText("Fire")
        pc.clickWidget(pc.controller.genderDropdown)
        pc.clickText("Male", prefix = true)
        // Vulpix is female and Squirtle is water, so three remain.
        assertEquals(listOf("Charmander", "Charizard", "Torchic"), pc.shown())
        pc.clickWidget(pc.gui.method_25396().filterIsInstance<FilterWidget>().first())
        pc.type("char")
        assertEquals(listOf("Charmander", "Charizard"), pc.shown())
        // A reopen keeps the dropdown choices but not the search text, so Torchic returns.
        assertEquals(listOf("Charmander", "Charizard", "Torchic"), pc.reopen().shown())
    }

    @Test
    fun lettersTypedIntoAnOpenDropdownStayOutOfThePcSearch() {
        PinnedSetStore.set(PinnableControls.DEFAULT_PINNED.with("nature", true))
        val pc = screen
        val search = pc.gui.method_25396().filterIsInstance<FilterWidget>().first()
        pc.clickWidget(search)
        pc.type("a")
        pc.clickWidget(pc.controller.natureDropdown)
        "bold".forEach { pc.key(it.uppercaseChar().code); pc.type("$it") }
        assertTrue(pc.ops.any { it.text == "Bold" } && pc.ops.none { it.text == "Timid" })
        assertEquals("a", search.method_1882())
    }

    @Test
    fun levelSortFlipsAndAnIvSortComesBackAfterAReopen() {
        val pc = of("""{"species": "Abra", "level": 5, "ivs": {"attack": 3}}""", """{"species": "Onix", "level": 30, "ivs": {"attack": 31}}""",
            """{"species": "Zubat", "level": 12, "ivs": {"attack": 15}}""")
        pc.clickText("Level")
        // The first click sorts levels high to low, 30, 12, 5; the second reverses it.
        assertEquals(listOf("Onix", "Zubat", "Abra"), pc.shown())
        pc.clickText("Level")
        assertEquals(listOf("Abra", "Zubat", "Onix"), pc.shown())
        pc.clickWidget(pc.controller.catalogButton)
        pc.clickText("Filters")
        pc.clickText("Sort by IVs")
        pc.clickText("IV Attack")
        assertEquals(listOf("Onix", "Zubat", "Abra"), pc.shown())
        pc.clickText("IV Attack")
        assertEquals(listOf("Abra", "Zubat", "Onix"), pc.shown())
        // The IV sort also stores its stat in Config, and the reopen keeps the ascending order.
        assertEquals("iv.atk", Config.DEFAULT_SORT_STAT.get())
        assertEquals(listOf("Abra", "Zubat", "Onix"), pc.reopen().shown())
    }

    @Test
    fun catalogClearAsksForASecondClickWhileConfirmClearIsOn() {
        for (confirm in listOf(true, false)) {
            Config.CONFIRM_CLEAR.set(confirm)
            val pc = screen
            pc.clickWidget(pc.controller.typeDropdown)
            pc.clickText("Water")
            pc.clickWidget(pc.controller.catalogButton)
            pc.clickText("Filters")
            pc.clickText("Sort")
            pc.clickText("Clear")
            if (confirm) {
                assertEquals(listOf("Squirtle"), pc.shown())
                // With confirm on, the first Clear leaves the water filter in place and asks
                // again.
                pc.clickText("Click again to clear")
            }
            assertEquals(5, pc.shown().size)
        }
    }

    @Test
    fun terminalDragResizeAndResetAreRememberedOnlyWithTheOption() {
        for (remember in listOf(false, true)) {
            Config.REMEMBER_TERMINAL_POSITION.set(remember)
            val pc = screen
            val panel = pc.controller.panel
            val (x0, y0) = panel.method_46426() to panel.method_46427()
            // Dragging from a point near the panel's top moves it by the same 20 and 30.
            pc.drag(x0 + 250, y0 + 8, x0 + 270, y0 + 38)
            assertEquals(x0 + 20 to y0 + 30, panel.method_46426() to panel.method_46427())
            // A point 3 pixels inside the bottom-right corner; dragging it up 14 takes the height
            // from 54 to 38.
            val (gx, gy) = x0 + 20 + panel.method_25368() - 3 to y0 + 30 + panel.method_25364() - 3
            pc.drag(gx, gy, gx, gy - 14)
            assertEquals(38, panel.method_25364())
            assertTrue(pc.ops.none { it.text == "Type: Any" } && pc.ops.any { it.text == "Level" })
            val again = pc.reopen().controller.panel
            // Only with the option on does the reopened panel keep the moved place and the height
            // of 38; otherwise it opens at the start place with height 54.
            assertEquals(if (remember) listOf(x0 + 20, y0 + 30, 38) else listOf(x0, y0, 54), listOf(again.method_46426(), again.method_46427(), again.method_25364()))
            pc.clickWidget(pc.controller.resetButton)
            // Reset on the old screen moves its panel back to the start place.
            assertEquals(x0 to y0, panel.method_46426() to panel.method_46427())
        }
    }

    @Test
    fun aMaximizedTerminalWithManyPinsStaysWithinANarrowScreen() {
        PinnedSetStore.set(PinnableControls.DEFAULT_PINNED.withAll(listOf("shiny", "nature", "ability", "iv.total"), true))
        Config.START_FILTERS_COLLAPSED.set(true)
        val pc = screen
        // Re-inits the screen at 500 by 340 instead of 640 by 360.
        pc.gui.method_25423(class_310.method_1551(), 500, 340)
        pc.clickWidget(pc.controller.maximizeButton)
        val panel = pc.controller.panel
        // Even maximized with many pins, the panel stays 54 high and within the 500-wide screen,
        // and the catalog button still opens the catalog.
        assertEquals(54, panel.method_25364())
        assertTrue(panel.method_46426() >= 0 && panel.method_46426() + panel.method_25368() <= 500)
        pc.clickWidget(pc.controller.catalogButton)
        assertTrue(pc.controller.isCatalogOpen())
    }

    @Test
    fun aPopupAtTheRightEndStaysOnANarrowScreenAndItsLastColumnCanBePicked() {
        PinnedSetStore.set(PinnableControls.DEFAULT_PINNED.withAll(listOf("nature", "ability"), true))
        val pc = screen
        pc.gui.method_25423(class_310.method_1551(), 500, 340)
        val ability = pc.controller.abilityDropdown
        pc.clickWidget(ability)
        // Every fill drawn with the ability list open lies between 0 and 500.
        assertTrue(pc.ops.filter { it.kind == "fill" }.all { it.x1 >= 0 && it.x2 <= 500 })
        pc.clickText(ability.options[2].label.string)
        assertEquals(listOf(2), ability.selectedIndexList)
    }
}

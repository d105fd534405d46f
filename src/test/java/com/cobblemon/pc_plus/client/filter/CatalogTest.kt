/*
 * Builds a PC screen from JSON Pokémon in box 0 through PcScreen.of, clicks and types into it, and
 * reads the drawn text and fill operations to find controls and see which species remain. Catalog
 * sections start collapsed after reset, so each test opens the catalog and expands the sections it
 * needs by clicking their headers. Filter state, pins and options are stored, and shiftDown is
 * shared, so reset runs before and after every test.
 */
package com.cobblemon.pc_plus.client.filter

import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.client.filter.PcScreen.Companion.of
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.lwjgl.glfw.GLFW

/** Pins, stat ranges, type effectiveness and type dimming, driven through the PC screen and its filter catalog. */
class CatalogTest {
    @BeforeEach @AfterEach fun reset() { PcScreen.reset(); class_437.shiftDown = false }

    /**
     * Attack IVs of 3, 31 and 15 give each bucket and range check one distinct answer; only Abra
     * has a nature.
     */
    private fun ivs() = of("""{"species": "Abra", "ivs": {"attack": 3}, "nature": "timid"}""", """{"species": "Onix", "ivs": {"attack": 31}}""",
        """{"species": "Zubat", "ivs": {"attack": 15}}""")

    private fun PcScreen.openCatalog(vararg sections: String) {
        clickWidget(controller.catalogButton)
        sections.forEach { clickText(it) }
    }

    @Test
    fun pinsAStatFilterAndAWholeSectionAndDrillsIntoNatureBySearch() {
        val pc = ivs()
        pc.openCatalog("Filter by Type effectiveness", "Filter by IVs")
        // Shifting left by half the label's width plus 8 lands 8 pixels left of the label's left
        // edge; for a 60-wide label that is 38 left of its centre.
        pc.clickText("IV Attack", dx = -pc.op("IV Attack").let { (it.x2 - it.x1) / 2 + 8 })  // its pin box
        assertTrue(PinnedSetStore.get().isPinned("iv.atk"))
        val ivAttack = pc.gui.method_25396().filterIsInstance<DropdownWidget>().first { it.method_25369().string == "IV Attack" }
        assertTrue(ivAttack.field_22764 && pc.ops.any { it.z >= 350 && it.text.orEmpty().startsWith("IV Attack:") })
        // The pinned dropdown shares the type dropdown's method_46427 value, the y that
        // clickWidget aims at, so both sit at the same height.
        assertEquals(pc.controller.typeDropdown.method_46427(), ivAttack.method_46427())
        val header = pc.op("Filter by EVs")
        // The section pin is the last 8-wide fill right of the EVs header and within 3 pixels of
        // it vertically; clicking at x1 + 4 hits its middle.
        val pin = pc.ops.last { it.kind == "fill" && it.x1 > header.x2 && it.y1 >= header.y1 - 3 && it.y2 <= header.y2 + 3 && it.x2 - it.x1 == 8f }
        pc.click(pin.x1 + 4, header.y1 + 4)
        assertTrue(PinnableControls.EV_IDS.all { PinnedSetStore.get().isPinned(it) })
        assertEquals(7, pc.ops.count { it.z >= 350 && it.text.orEmpty().startsWith("EV") })
        pc.clickText("Nature")
        "TIM".forEach { pc.key(it.code) }
        assertTrue(pc.ops.any { it.text == "Timid" } && pc.ops.none { it.text == "Bold" })
        pc.clickText("Timid")
        assertEquals(listOf("Abra"), pc.shown())
        pc.key(GLFW.GLFW_KEY_ESCAPE)
        assertFalse(pc.controller.isCatalogOpen())
        assertEquals(pc.gui, class_310.method_1551().field_1755)
    }

    @Test
    fun aBucketAndATypedRangeEachNarrowTheList() {
        val pc = ivs()
        pc.openCatalog("Filter by IVs", "IV Attack")
        pc.clickText("Perfect")
        assertEquals(listOf("Onix"), pc.shown())
        pc.clickText("IV Attack")
        pc.clickText("Any")
        pc.clickText("IV Attack")
        "10-20".forEach { pc.key(it.code) }
        assertEquals(listOf("Zubat"), pc.shown())
        assertEquals("10-20", FilterStateStore.get()["iv.atk"]?.let { RangeSelection.parse(it).customText })
        // A range menu long enough to be searchable shows the typed Min–Max text in its input bar.
        var typed = ""
        val long = DropdownWidget(0, 0, 80, 14, class_2561.method_43470("Long"), (0..11).map { DropdownWidget.Option(class_2561.method_43470("$it"), it) },
            multiSelect = true, rangeText = { typed }, onRangeChanged = { typed = it }, onChanged = {})
        long.method_25402(40.0, 7.0, 0)
        "5-9".forEach { long.keyPressed(it.code) }
        assertTrue(class_332().also { long.method_25394(it, 0, 0, 0f) }.ops.any { it.text == "5-9" })
    }

    @Test
    fun takesNoneFromGroundKeepsFlyersAndLevitatorsAllVersusAny() {
        val pc = of("""{"species": "Pidgey", "types": ["normal", "flying"]}""", """{"species": "Gastly", "types": ["ghost", "poison"], "ability": "levitate"}""",
            """{"species": "Diglett", "types": ["ground"]}""", """{"species": "Gligar", "types": ["ground", "flying"]}""", """{"species": "Pikachu", "types": ["electric"]}""")
        pc.openCatalog("Takes no damage")
        pc.clickText("Ground")
        // Flying types and Levitate both ignore ground, so Pidgey, Gastly and Gligar stay while
        // Diglett and Pikachu go.
        assertEquals(listOf("Pidgey", "Gastly", "Gligar"), pc.shown())
        pc.clickText("Takes no damage")
        class_437.shiftDown = true
        pc.clickText("Electric")
        // With shift held, Electric is added to Ground; under the default ALL match only Gligar,
        // ground and flying, takes nothing from either.
        assertEquals(listOf("Gligar"), pc.shown())
        pc.clickText("ANY")
        // Under ANY, taking nothing from one of the two is enough, so Diglett's ground type, which
        // ignores electric, brings it back; Pikachu still fails.
        assertEquals(listOf("Pidgey", "Gastly", "Diglett", "Gligar"), pc.shown())
    }

    @Test
    fun typesNobodyHasAreDimmedButStayUsableAndNothingIsDimmedWithTheOptionOff() {
        for (dim in listOf(true, false)) {
            Config.DIM_IMPOSSIBLE_TYPES.set(dim)
            val pc = of("""{"species": "Charizard", "types": ["fire", "flying"]}""", """{"species": "Squirtle", "types": ["water"]}""")
            pc.clickWidget(pc.controller.typeDropdown)
            val white = pc.op("Fire").colour
            assertEquals(dim, pc.op("Dragon").colour != white)
            assertEquals(white, pc.op("Water").colour)
            pc.clickText("Fire")
            pc.clickWidget(pc.controller.typeDropdown)
            // With Fire chosen, only types that share a Pokémon with fire stay undimmed: Flying
            // through Charizard, while Water is dimmed.
            assertEquals(dim, pc.op("Water").colour != pc.op("Flying").colour)
            pc.clickText("Dragon")
            // A dimmed type can still be picked; it just matches nobody.
            assertEquals(emptyList<String>(), pc.shown())
        }
    }
}

/*
 * Each test writes state through a store, or writes a file by hand, then calls load to read it
 * back from the config folder. The hand-written files cover the older layouts and damaged content,
 * which load must migrate, salvage or replace with defaults.
 */
package com.cobblemon.pc_plus.client

import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.client.favorites.FavoritesStore
import com.cobblemon.pc_plus.client.filter.CatalogGeometry
import com.cobblemon.pc_plus.client.filter.FilterSelections
import com.cobblemon.pc_plus.client.filter.FilterStateStore
import com.cobblemon.pc_plus.client.filter.PinnedSet
import com.cobblemon.pc_plus.client.filter.PinnedSetStore
import com.cobblemon.pc_plus.client.filter.TerminalBody
import com.cobblemon.pc_plus.client.filter.TerminalLayout
import com.cobblemon.pc_plus.client.filter.TerminalLayoutStore
import com.google.gson.JsonParser
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files
import java.util.UUID

/** The mod's own files in the config folder: favorites, filters, pins and terminal layout. */
class StoredFilesTest {
    /**
     * Creates the config folder first, since Files.writeString fails when the parent directory is
     * missing.
     */
    private fun file(name: String) = Config.configDir().resolve(name).also { Files.createDirectories(it.parent) }

    @Test
    fun favoritesSurviveAReload() {
        val id = UUID.randomUUID()
        // toggle returns the new state, true when the id is added and false when it is removed;
        // each reload then shows that the change reached the file.
        assertTrue(FavoritesStore.toggle(id))
        FavoritesStore.load()
        assertTrue(FavoritesStore.isFavorite(id))
        assertFalse(FavoritesStore.toggle(id))
        FavoritesStore.load()
        assertFalse(FavoritesStore.isFavorite(id))
    }

    @Test
    fun damagedFavoritesAreBackedUpAndSalvaged() {
        val id = UUID.randomUUID()
        val path = file("cobblemonpcplus-favorites.json")
        // The first element is a readable id; the text after it makes the array unparseable.
        val damaged = "[\"$id\", oops"
        Files.writeString(path, damaged)
        FavoritesStore.load()
        assertTrue(FavoritesStore.isFavorite(id))
        // Backups are matched by prefix, so any suffix after .damaged is accepted; use closes the
        // directory stream.
        val backups = Files.list(path.parent).use { s -> s.filter { it.fileName.toString().startsWith("cobblemonpcplus-favorites.json.damaged") }.toList() }
        assertTrue(backups.any { Files.readString(it) == damaged })
        // After salvaging, the main file is rewritten as a valid array that starts with the
        // rescued id.
        assertEquals(id.toString(), JsonParser.parseString(Files.readString(path)).asJsonArray[0].asString)
    }

    @Test
    fun filterSelectionsRoundTripAndTheOldFileIsMigrated() {
        FilterStateStore.set(FilterSelections.EMPTY.with(FilterSelections.TYPE, "fire").with(FilterSelections.NATURE, "Bold"))
        FilterStateStore.load()
        assertEquals("fire", FilterStateStore.get()[FilterSelections.TYPE])
        assertEquals("Bold", FilterStateStore.get()[FilterSelections.NATURE])

        val path = file("cobblemonpcplus-filters.json")
        Files.writeString(path, """{"typeName":"water","genderName":"","levelIndex":3,"favoritesOnly":true}""")
        FilterStateStore.load()
        // The old fields map to new keys: typeName becomes type, levelIndex 3 becomes level "3"
        // and favoritesOnly becomes favorites "true", while the empty genderName is dropped.
        assertEquals(mapOf("type" to "water", "level" to "3", "favorites" to "true"), FilterStateStore.get().asMap())
        // load writes the migrated form back, so the old field names are gone from disk.
        assertFalse(Files.readString(path).contains("typeName"))
        FilterStateStore.set(FilterSelections.EMPTY)
    }

    @Test
    fun pinsRoundTripAndTheOldArrayIsRead() {
        PinnedSetStore.set(PinnedSet.of(listOf("type", "iv.atk")))
        PinnedSetStore.load()
        assertEquals(PinnedSet.of(listOf("type", "iv.atk")), PinnedSetStore.get())

        Files.writeString(file("cobblemonpcplus-pins.json"), """["gender", "level"]""")
        PinnedSetStore.load()
        // Reading the old plain array adds clear to the pinned set.
        assertEquals(PinnedSet.of(listOf("gender", "level", "clear")), PinnedSetStore.get())
    }

    @Test
    fun terminalLayoutRoundTripsAndABadFileReadsAsDefault() {
        val layout = TerminalLayout(12, -4, 1.5f, TerminalBody.SORT_ONLY, CatalogGeometry(30, 40, 260, 180, setOf("ivs")))
        TerminalLayoutStore.save(layout)
        assertEquals(layout, TerminalLayoutStore.load())

        // An array where an object is expected makes load fall back to the default layout, with x
        // 0 and no body.
        Files.writeString(file("cobblemonpcplus-terminal.json"), "[1, 2]")
        val fallback = TerminalLayoutStore.load()
        assertEquals(0, fallback.x)
        assertNull(fallback.body)
        TerminalLayoutStore.clear()
    }
}

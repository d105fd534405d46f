package com.cobblemon.pc_plus.client.filter

import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.PcPlus
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path

/**
 * Persists the active [FilterSelections] to `cobblemonpcplus-filters.json` so filters survive restarts. The map is written
 * verbatim - keyed by stable filter ids ([FilterSelections.TYPE] and friends). The old four-key shape
 * (`typeName`/`genderName`/`levelIndex`/`favoritesOnly`) is migrated on load via [FilterSelections.migrateLegacy].
 */
object FilterStateStore {
    private const val FILE_NAME = "cobblemonpcplus-filters.json"

    private val gson = GsonBuilder().setPrettyPrinting().create()
    private val path: Path get() = Config.configDir().resolve(FILE_NAME)

    /**
     * This only holds the file's contents after loaded is true. get() and set() load lazily first.
     */
    private var data: FilterSelections = FilterSelections.EMPTY
    private var loaded = false

    fun get(): FilterSelections {
        ensureLoaded()
        return data
    }

    @Synchronized
    fun set(selections: FilterSelections) {
        // Loading before replacing sets loaded, so a later get() won't re-read the disk and
        // discard this value.
        ensureLoaded()
        data = selections
        save()
    }

    @Synchronized
    fun ensureLoaded() {
        if (loaded) return
        load()
    }

    @Synchronized
    fun load() {
        val (selections, migrated) = readFromDisk()
        data = selections
        // This is set even after a failed read, so a corrupt file isn't re-read on every call. The
        // next save overwrites it.
        loaded = true
        // This rewrites the file at once, so the legacy keys are gone on the next start.
        if (migrated) save() // persist the migrated shape immediately
    }

    /** Reads the file and migrates a legacy shape if present. Returns the parsed [FilterSelections] and whether it was
     * migrated. No state mutation, no save call (caller decides). Falls back to [FilterSelections.EMPTY] when the file is
     * missing/unreadable/corrupt. */
    private fun readFromDisk(): Pair<FilterSelections, Boolean> {
        val p = path
        return try {
            if (!Files.exists(p)) return FilterSelections.EMPTY to false
            // Objects, arrays and JSON nulls are skipped. Numbers and booleans become their text,
            // e.g. levelIndex 5 becomes "5".
            val raw = JsonParser.parseString(Files.readString(p)).asJsonObject
                .entrySet()
                .filter { it.value.isJsonPrimitive }
                .associate { it.key to it.value.asString }
            val legacy = FilterSelections.isLegacy(raw)
            val effective = if (legacy) FilterSelections.migrateLegacy(raw) else raw
            FilterSelections.of(effective) to legacy
        } catch (e: Exception) {
            PcPlus.LOGGER.warn("[PC Plus] Could not read filter-state file {}, starting empty", p, e)
            FilterSelections.EMPTY to false
        }
    }

    @Synchronized
    fun save() {
        try {
            val obj = JsonObject()
            data.asMap().forEach { (id, value) -> obj.addProperty(id, value) }
            // A failed write is only logged. The in-memory data keeps the new selections.
            Files.writeString(path, gson.toJson(obj))
        } catch (e: Exception) {
            PcPlus.LOGGER.warn("[PC Plus] Could not save filter-state file {}", path, e)
        }
    }
}

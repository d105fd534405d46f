/*
 * Keeps one in-memory pinned-control set and persists it as pretty-printed JSON in the config
 * directory. get and set both load from disk on first use. set then replaces the whole set and
 * saves at once. Reading accepts the versioned object or a legacy flat array, and a missing or
 * unreadable file yields the defaults; writing always emits the version-2 object with pins in
 * canonical order.
 */
package com.cobblemon.pc_plus.client.filter

import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.PcPlus
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path

object PinnedSetStore {
    private const val FILE_NAME = "cobblemonpcplus-pins.json"
    private val path: Path get() = Config.configDir().resolve(FILE_NAME)
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    /**
     * Holds the defaults only until the first load, which overwrites it with what readFromDisk
     * returns.
     */
    private var data: PinnedSet = PinnableControls.DEFAULT_PINNED
    private var loaded = false

    fun get(): PinnedSet {
        ensureLoaded()
        return data
    }

    @Synchronized
    fun set(pinned: PinnedSet) {
        ensureLoaded()
        data = pinned
        save()
    }

    @Synchronized
    fun ensureLoaded() { if (!loaded) load() }

    /**
     * Rereads unconditionally, discarding any unsaved in-memory value.
     */
    @Synchronized
    fun load() {
        data = readFromDisk()
        loaded = true
    }

    /** Read pins off disk, falling back to the defaults when the file is
     *  missing or can't be read. */
    private fun readFromDisk(): PinnedSet {
        val p = path
        return try {
            // A missing file is not logged; only read or parse failures reach the warning.
            if (!Files.exists(p)) PinnableControls.DEFAULT_PINNED
            else readPins(JsonParser.parseString(Files.readString(p)))
        } catch (e: Exception) {
            PcPlus.LOGGER.warn("[PC Plus] Could not read pins file {}, using defaults", p, e)
            PinnableControls.DEFAULT_PINNED
        }
    }

    /**
     * Accepts both the versioned object format and a legacy flat array. A
     * legacy array additionally gets the "clear" control pinned; an object
     * without a pins array reads as empty.
     */
    fun readPins(json: JsonElement): PinnedSet {
        if (json.isJsonArray) {
            // For example ["a", 3, " b "] becomes a, b and clear, since the number is skipped and
            // the ids are trimmed.
            return PinnedSet.of(json.asJsonArray.idsIn() + "clear")
        }
        // Any non-array, non-object JSON throws here, and readFromDisk turns that into the
        // defaults.
        val o = json.asJsonObject
        val arr = o.getAsJsonArray(PINS_KEY) ?: JsonArray()
        return PinnedSet.of(arr.idsIn())
    }

    fun writePins(pinned: PinnedSet): JsonObject {
        val obj = JsonObject()
        obj.addProperty(VERSION_KEY, CURRENT_VERSION)
        val arr = JsonArray()
        pinned.orderedBy(PinnableControls.CANONICAL_ORDER).forEach { arr.add(it) }
        obj.add(PINS_KEY, arr)
        return obj
    }

    private fun JsonArray.idsIn(): List<String> =
        mapNotNull { if (it.isJsonPrimitive && it.asJsonPrimitive.isString) it.asString else null }

    @Synchronized
    fun save() {
        try {
            // A failed write is only logged, so data keeps the new set for this session.
            Files.writeString(path, gson.toJson(writePins(data)))
        } catch (e: Exception) {
            PcPlus.LOGGER.warn("[PC Plus] Could not save pins file {}", path, e)
        }
    }

    private const val VERSION_KEY = "version"
    private const val PINS_KEY = "pins"
    private const val CURRENT_VERSION = 2
}

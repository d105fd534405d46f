package com.cobblemon.pc_plus.client.filter

import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.PcPlus
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path

/**
 * Remembers the terminal screen position in a small JSON file in the config
 * directory.
 *
 * The file shape is `{ "x": Int, "y": Int }`. If the file does not exist the
 * store returns `(0, 0)`.
 */
object TerminalPositionStore {
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()
    private const val FILE_NAME = "cobblemonpcplus-terminal.json"

    /**
     * Resolved again on every access instead of being cached.
     */
    private val path: Path
        get() = Config.configDir().resolve(FILE_NAME)

    /** Saved (x, y). Returns `(0, 0)` when no file exists yet or it cannot be read. */
    fun load(): Pair<Int, Int> {
        return try {
            val target = path
            if (!Files.exists(target)) return 0 to 0
            // A top-level value that is not a JSON object throws here and falls back to (0, 0)
            // below.
            val parsed: JsonObject = JsonParser.parseString(Files.readString(target)).asJsonObject
            (intOrNull(parsed, "x") ?: 0) to (intOrNull(parsed, "y") ?: 0)
        } catch (e: Exception) {
            PcPlus.LOGGER.warn("[PC Plus] Could not read terminal-position file {}, using default", path, e)
            0 to 0
        }
    }

    /** Write `(x, y)` to disk. */
    fun save(x: Int, y: Int) {
        try {
            val obj = JsonObject().apply {
                addProperty("x", x)
                addProperty("y", y)
            }
            // Replaces any existing file. Failures are only logged, so callers never see them.
            Files.writeString(path, gson.toJson(obj))
        } catch (e: Exception) {
            PcPlus.LOGGER.warn("[PC Plus] Could not save terminal-position file {}", path, e)
        }
    }

    /** Delete the on-disk file (best-effort). */
    fun clear() {
        try {
            Files.deleteIfExists(path)
        } catch (e: Exception) {
            PcPlus.LOGGER.warn("[PC Plus] Could not delete terminal-position file {}", path, e)
        }
    }

    private fun intOrNull(obj: JsonObject, key: String): Int? {
        // A missing or non-primitive value defaults only that coordinate to 0.
        val el = obj.get(key) ?: return null
        if (!el.isJsonPrimitive) return null
        // Primitives that do not convert to Int, such as non-numeric strings, give null rather
        // than aborting the load.
        return runCatching { el.asInt }.getOrNull()
    }
}

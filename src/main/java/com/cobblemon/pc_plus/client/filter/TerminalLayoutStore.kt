package com.cobblemon.pc_plus.client.filter

import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.PcPlus
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path
import kotlin.math.abs

/**
 * Persists the storage terminal's layout (its position, width scale, body mode and catalog geometry) to one small
 * JSON file in the config dir. File IO runs on the caller's thread; the file is tiny. An unreadable file is
 * tolerated by falling back to [DEFAULT], so a corrupted value can never brick the terminal.
 */
object TerminalLayoutStore {

    private const val FILE_NAME = "cobblemonpcplus-terminal.json"

    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    /** The layout used when no file exists or it cannot be read. */
    private val DEFAULT = TerminalLayout(0, 0, TerminalScale.DEFAULT_WIDTH_SCALE, null)

    private val path: Path
        get() = Config.configDir().resolve(FILE_NAME)

    fun load(defaultCollapsed: Set<String> = DEFAULT_COLLAPSED): TerminalLayout {
        return try {
            val p = path
            // A missing file is the normal first-run state, so it returns the default without
            // logging anything.
            if (!Files.exists(p)) return DEFAULT
            // asJsonObject throws when the root is not an object, such as an array or a bare
            // number. The catch below turns that into the whole-file default; per-field fallback
            // applies only once the root is an object.
            val json = JsonParser.parseString(Files.readString(p)).asJsonObject
            TerminalLayout(
                x = json.intOrNull("x") ?: DEFAULT.x,
                y = json.intOrNull("y") ?: DEFAULT.y,
                widthScale = json.finiteFloatOrNull("widthScale") ?: DEFAULT.widthScale,
                body = json.bodyOrNull("body"),
                catalog = json.catalogOrNull("catalog", defaultCollapsed),
            )
        } catch (e: Exception) {
            PcPlus.LOGGER.warn("[PC Plus] Could not read terminal-layout file {}, using default", path, e)
            DEFAULT
        }
    }

    fun save(layout: TerminalLayout) {
        try {
            val json = JsonObject().apply {
                addProperty("x", layout.x)
                addProperty("y", layout.y)
                addProperty("widthScale", layout.widthScale)
                // The body is stored by enum name, so renaming a TerminalBody entry makes saved
                // values read back as null.
                layout.body?.let { addProperty("body", it.name) }
                // The catalog geometry is written only when set; an unset catalog (null) omits the key.
                layout.catalog?.let { add("catalog", writeCatalog(it)) }
            }
            // The file is replaced whole. Failures are logged, not thrown, so a failed save leaves
            // the previous file as it was.
            Files.writeString(path, gson.toJson(json))
        } catch (e: Exception) {
            PcPlus.LOGGER.warn("[PC Plus] Could not save terminal-layout file {}", path, e)
        }
    }

    /**
     * Delete the saved layout, so the next open falls back to [DEFAULT]. A missing file is already the default, so
     * this is a no-op then.
     */
    fun clear() {
        try {
            Files.deleteIfExists(path)
        } catch (e: Exception) {
            PcPlus.LOGGER.warn("[PC Plus] Could not delete terminal-layout file {}", path, e)
        }
    }

    /*
     * JSON → model parsing. Each helper tolerates an absent key or a wrong value type by yielding null, so the caller
     * falls back to its default field by field and any single corrupt or missing value parses cleanly.
     * finiteFloatOrNull additionally drops a non-finite value.
     */
    private fun JsonObject.intOrNull(key: String): Int? = get(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asInt }.getOrNull() }

    private fun JsonObject.finiteFloatOrNull(key: String): Float? =
        get(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asFloat }.getOrNull() }?.takeIf { abs(it) <= Float.MAX_VALUE }

    private fun JsonObject.catalogOrNull(key: String, defaultCollapsed: Set<String>): CatalogGeometry? =
        get(key)?.takeIf { it.isJsonObject }?.let { readCatalog(it.asJsonObject, defaultCollapsed) }

    /** Serialise one [CatalogGeometry] sub-object. */
    fun writeCatalog(c: CatalogGeometry): JsonObject = JsonObject().apply {
        addProperty("x", c.x)
        addProperty("y", c.y)
        addProperty("baseWidth", c.baseWidth)
        addProperty("baseHeight", c.baseHeight)
        add("collapsed", JsonArray().also { arr -> c.collapsed.forEach(arr::add) })
    }

    /**
     * Parse a [CatalogGeometry] sub-object, falling back per key to 0, 0, [CatalogLayout.BASE_WIDTH], 0 and [defaultCollapsed]. An empty
     * `"collapsed"` array reads as an empty set, not [defaultCollapsed]; only an absent key takes the fallback.
     */
    fun readCatalog(o: JsonObject, defaultCollapsed: Set<String> = DEFAULT_COLLAPSED): CatalogGeometry = CatalogGeometry(
        x = o.intOrNull("x") ?: 0,
        y = o.intOrNull("y") ?: 0,
        baseWidth = o.intOrNull("baseWidth") ?: CatalogLayout.BASE_WIDTH,
        baseHeight = o.intOrNull("baseHeight") ?: 0,
        collapsed = if (o.has("collapsed")) o.stringSet("collapsed") else defaultCollapsed,
    )

    /** A JSON array of strings as a Set; non-string entries are skipped, and a missing or non-array value is empty. */
    private fun JsonObject.stringSet(key: String): Set<String> = get(key)?.takeIf { it.isJsonArray }
        ?.asJsonArray?.mapNotNull { it.takeIf { p -> p.isJsonPrimitive && p.asJsonPrimitive.isString }?.asString }
        ?.toSet() ?: emptySet()

    /**
     * Resolve the persisted body name to a [TerminalBody], matching by name rather than ordinal so reordering the
     * detents never re-points a saved value. An absent key or an unknown name yields null.
     */
    private fun JsonObject.bodyOrNull(key: String): TerminalBody? =
        get(key)?.takeIf { it.isJsonPrimitive }?.let { runCatching { it.asString }.getOrNull() }
            ?.let { name -> TerminalBody.entries.firstOrNull { it.name == name } }
}

package com.cobblemon.pc_plus.client.favorites

import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.PcPlus
import java.util.UUID

/**
 * The client's persistent set of favorited Pokémon, kept in a small file of its own in the config
 * directory. The set's parsing/serialisation lives in [FavoritesData]; the file I/O lives in
 * [FavoritesFile]. The file is loaded on first access, and every toggle saves it.
 */
object FavoritesStore {
    private const val FILE_NAME = "cobblemonpcplus-favorites.json"

    /** The favorites file in the config directory; its warnings go to the mod logger. */
    private val file: FavoritesFile by lazy {
        // Lazy, so the config directory is only resolved on first access. A failure here happens
        // inside load and is caught there.
        val path = Config.configDir().resolve(FILE_NAME)
        FavoritesFile(path) { message, cause -> PcPlus.LOGGER.warn(message, cause) }
    }

    private var data = FavoritesData()
    private var loaded = false

    /** Loads the favorites file once. A no-op once loaded. */
    @Synchronized
    fun ensureLoaded() {
        if (loaded) return
        load()
    }

    /**
     * Calling this again re-reads the file and replaces the in-memory set. Because read resets
     * writability, this also re-enables saving after a failed read.
     */
    @Synchronized
    fun load() {
        data = try {
            file.read()
        } catch (e: Exception) {
            // Favorites failing to load must never stop PC Plus from running — start empty.
            PcPlus.LOGGER.warn("[PC Plus] Could not load favorites, starting empty", e)
            FavoritesData()
        }
        loaded = true
    }

    @Synchronized
    fun save() {
        try {
            file.write(data)
        } catch (e: Exception) {
            PcPlus.LOGGER.warn("[PC Plus] Could not save favorites", e)
        }
    }

    fun isFavorite(uuid: UUID): Boolean { ensureLoaded(); return data.isFavorite(uuid) }

    fun toggle(uuid: UUID): Boolean {
        ensureLoaded()
        // The toggle stays in memory even if saving fails, since save only logs.
        return data.toggle(uuid).also { save() }
    }

    /** Number of favorited Pokémon. Ensures the file is loaded first. */
    val size: Int
        get() { ensureLoaded(); return data.size }
}

package com.cobblemon.pc_plus.client.favorites

import java.util.UUID

/**
 * The favorites set as a pure data holder: no IO, no Minecraft references — only a mutable
 * [MutableSet] of [UUID] plus deterministic string (de)serialization. Persistence lives in
 * [FavoritesStore].
 */
class FavoritesData(initial: Collection<UUID> = emptySet()) {

    /** Live set. */
    private val favorites = LinkedHashSet(initial)

    fun isFavorite(uuid: UUID): Boolean = uuid in favorites

    /** Adds [uuid] if absent, removes it if present. Returns the NEW favorite state. */
    fun toggle(uuid: UUID): Boolean {
        // add returns false when the UUID is already present, and only then is it removed. The
        // result is true after adding and false after removing.
        return if (favorites.add(uuid)) true else { favorites.remove(uuid); false }
    }

    /** Adds [uuid] if absent. Returns whether it was newly added. */
    fun add(uuid: UUID): Boolean = favorites.add(uuid)

    /** Removes [uuid] if present. Returns whether it was removed. */
    fun remove(uuid: UUID): Boolean = favorites.remove(uuid)

    fun clear() = favorites.clear()

    val size: Int get() = favorites.size

    /** The favorites as a sorted list of dash-form UUID strings. */
    fun toSortedStringList(): List<String> = favorites.map { it.toString() }.sorted()

    companion object {
        /**
         * Parses [strings] into a [FavoritesData], skipping blanks and anything that isn't a valid
         * UUID.
         *
         * Never throws: invalid entries are skipped rather than reported as an error.
         */
        fun fromStrings(strings: Iterable<String>): FavoritesData {
            // Duplicates are dropped and the first-seen order is kept.
            val parsed = LinkedHashSet<UUID>()
            for (s in strings) {
                // Surrounding whitespace is tolerated, so padded lines still parse.
                val trimmed = s.trim()
                if (trimmed.isEmpty()) continue
                try {
                    parsed.add(UUID.fromString(trimmed))
                } catch (_: IllegalArgumentException) {
                    // Not a valid UUID — skip it rather than fail the whole load.
                }
            }
            return FavoritesData(parsed)
        }

        // Any canonical UUID anywhere in the text.
        private val UUID_TEXT = Regex(
            "\\b[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}\\b"
        )

        /**
         * Recovers what is recoverable from damaged text by scanning [text] for anything that
         * looks like a UUID, rather than parsing its framing. Dedupes while preserving first-seen
         * order.
         *
         * Never throws: text with no recognisable UUIDs yields an empty set.
         */
        fun salvage(text: String): FavoritesData {
            // Every regex match is already UUID-shaped, so fromStrings here only dedupes and
            // checks that UUID.fromString accepts each match.
            val ids = UUID_TEXT.findAll(text).map { it.value }
            return fromStrings(ids.asIterable())
        }
    }
}

package com.cobblemon.pc_plus.client.filter

/**
 * The set of active filter predicates. Each predicate is identified by a stable [String] id (one of [TYPE], [GENDER], [LEVEL],
 * [FAVORITES], [SHINY], [NATURE], [ABILITY], the takes-* ids, or a [StatRanges] id) and a single string value. A predicate is
 * active iff its id is present with a non-empty value.
 *
 * Persisted verbatim to `cobblemonpcplus-filters.json` via [FilterStateStore].
 *
 * [migrateLegacy] carries the old four-key shape (`typeName`/`genderName`/`levelIndex`/`favoritesOnly`) forward to the id-keyed shape.
 */
data class FilterSelections(private val values: Map<String, String> = emptyMap()) {
    val isEmpty: Boolean get() = values.isEmpty()

    operator fun get(id: String): String? = values[id]

    /**
     * A value that is null or blank after trimming removes the id, so with() never stores an empty
     * value. Setting "" clears that predicate.
     */
    fun with(id: String, value: String?): FilterSelections {
        val v = value?.trim()
        return if (v.isNullOrEmpty()) {
            FilterSelections(values - id)
        } else {
            FilterSelections(values + (id to v))
        }
    }

    /** Snapshot of the active predicates for persistence. */
    fun asMap(): Map<String, String> = values

    companion object {
        const val TYPE = "type"
        const val GENDER = "gender"
        const val LEVEL = "level"
        const val FAVORITES = "favorites"
        const val SHINY = "shiny"
        const val NATURE = "nature"
        const val ABILITY = "ability"

        /**
         * The takes-* ids belong to ID_KEYS, so any one of them marks a stored map as the current
         * shape rather than the legacy one.
         */
        const val TAKES_NONE = "takesNone"
        const val TAKES_HALF_OR_LESS = "takesHalfOrLess"
        const val TAKES_FULL = "takesFull"
        const val TAKES_FULL_OR_LESS = "takesFullOrLess"
        const val TAKES_DOUBLE_OR_MORE = "takesDoubleOrMore"

        /** Ids that, when present, mark a serialized map as the current schema (not the legacy shape). */
        private val ID_KEYS: Set<String> = setOf(
            TYPE, GENDER, LEVEL, FAVORITES, SHINY, NATURE, ABILITY,
            TAKES_NONE, TAKES_HALF_OR_LESS, TAKES_FULL, TAKES_FULL_OR_LESS, TAKES_DOUBLE_OR_MORE,
        ) + StatRanges.IDS

        /**
         * These must match the old file's keys exactly, or old files stop migrating and load with
         * those keys ignored.
         */
        private const val LEGACY_TYPE = "typeName"
        private const val LEGACY_GENDER = "genderName"
        private const val LEGACY_LEVEL = "levelIndex"
        private const val LEGACY_FAVORITES = "favoritesOnly"
        private val LEGACY_KEYS: Set<String> = setOf(LEGACY_TYPE, LEGACY_GENDER, LEGACY_LEVEL, LEGACY_FAVORITES)

        /** Empty: no predicate active. */
        val EMPTY = FilterSelections()

        /** Builds from a raw map (drops blank keys and empty values). */
        fun of(raw: Map<String, String>): FilterSelections =
            FilterSelections(raw.mapNotNull { (k, v) -> val t = v.trim(); if (k.isNotBlank() && t.isNotEmpty()) k to t else null }.toMap())

        /** True if any legacy id is present AND no current id is. */
        fun isLegacy(raw: Map<String, String>): Boolean =
            raw.keys.any { it in LEGACY_KEYS } && raw.keys.none { it in ID_KEYS }

        /** Migrates a legacy four-key map to the current id-keyed shape. */
        fun migrateLegacy(raw: Map<String, String>): Map<String, String> = buildMap {
            // A blank legacy type is dropped instead of becoming an empty predicate.
            raw[LEGACY_TYPE]?.trim()?.takeIf { it.isNotEmpty() }?.let { put(TYPE, it) }
            raw[LEGACY_GENDER]?.trim()?.takeIf { it.isNotEmpty() }?.let { put(GENDER, it) }
            // Only a positive integer carries over. For example " 7 " becomes "7", while "0", "-3"
            // or "abc" drop the level filter.
            raw[LEGACY_LEVEL]?.trim()?.toIntOrNull()?.takeIf { it > 0 }?.let { put(LEVEL, "$it") }
            // toBooleanStrictOrNull accepts only lowercase "true" or "false". "TRUE" or "yes"
            // leaves favorites off.
            if (raw[LEGACY_FAVORITES]?.trim()?.toBooleanStrictOrNull() == true) put(FAVORITES, "true")
        }
    }
}

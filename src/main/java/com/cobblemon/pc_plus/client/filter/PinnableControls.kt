package com.cobblemon.pc_plus.client.filter

/**
 * The vocabulary of the user-pinnable controls, plus their canonical ordering.
 *
 * Filter controls use their filter token as id (e.g. `"favorites"`); the sort controls use ids
 * prefixed with `"sort."`, and Clear is an action id.
 */
object PinnableControls {
    /* Sort-mode ids. */
    const val SORT_NONE = "sort.none"

    const val SORT_LEVEL = "sort.level"
    const val SORT_DEX = "sort.dex"
    const val SORT_FAVORITES_FIRST = "sort.favoritesFirst"

    /**
     * Not prefixed with "sort.", so isSort is false for it even though it ends the sort row.
     */
    const val CLEAR = "clear"

    /** Action ids: clickable but with no on/off state. */
    val ACTION_IDS: List<String> = listOf(CLEAR)

    /** Prefix shared by every sort id; a stat filter's sort id is its filter id with this prefix. */
    private const val SORT_PREFIX = "sort."

    /* Plain filter ids. */
    val FILTER_IDS: List<String> =
        listOf("type", "gender", "level", "favorites", "shiny", "nature", "ability")

    /** Matchup filter ids. */
    val MATCHUP_IDS: List<String> =
        listOf("takesNone", "takesHalfOrLess", "takesFull", "takesDoubleOrMore", "takesFullOrLess")
    /** Stat-range filter ids, grouped by family. */
    val IV_IDS: List<String> = StatRanges.of(StatRanges.Family.IV).map { it.id }
    /**
     * These take their order from StatRanges.of, which sets their place in CANONICAL_ORDER.
     */
    val EV_IDS: List<String> = StatRanges.of(StatRanges.Family.EV).map { it.id }
    val STAT_IDS: List<String> = StatRanges.of(StatRanges.Family.STAT).map { it.id }

    /** The plain sort-mode ids. */
    val SORT_IDS: List<String> = listOf(SORT_NONE, SORT_LEVEL, SORT_DEX, SORT_FAVORITES_FIRST)

    /** The sort id for an IV/EV/stat filter id (its own id prefixed by [SORT_PREFIX]). */
    fun sortIdFor(filterId: String) = SORT_PREFIX + filterId

    /** Sort ids for every IV, EV and stat filter. */
    val IV_SORT_IDS: List<String> = IV_IDS.map { sortIdFor(it) }
    val EV_SORT_IDS: List<String> = EV_IDS.map { sortIdFor(it) }
    val STAT_SORT_IDS: List<String> = STAT_IDS.map { sortIdFor(it) }

    /**
     * Every sort-row control id: the [SORT_IDS] sort modes, the per-IV/EV/stat sort ids, then the
     * Clear action.
     */
    val SORT_ROW_IDS: List<String> = SORT_IDS + IV_SORT_IDS + EV_SORT_IDS + STAT_SORT_IDS + CLEAR

    /** The full fixed vocabulary in canonical order. */
    val CANONICAL_ORDER: List<String> =
        FILTER_IDS + MATCHUP_IDS + IV_IDS + EV_IDS + STAT_IDS + SORT_ROW_IDS

    /** [FILTER_IDS] plus every stat-range filter id. */
    val FILTER_ROW_IDS: List<String> = FILTER_IDS + IV_IDS + EV_IDS + STAT_IDS

    /** The default pinned set. */
    val DEFAULT_PINNED: PinnedSet =
        PinnedSet.of(listOf("type", "gender", "level", "favorites") + SORT_IDS + CLEAR)

    /** True for the clickable action controls (e.g. Clear) that have no on/off state. */
    fun isAction(id: String): Boolean = id in ACTION_IDS

    /** True for any sort id. */
    fun isSort(id: String): Boolean = id.startsWith(SORT_PREFIX)

    /** If [id] is the sort id of a known stat-range filter (`sort.<filterId>`), that filter id;
     * else null. */
    fun sortedStatFilterId(id: String): String? {
        // removePrefix returns the string unchanged when the prefix is absent, so candidate != id
        // tests for the prefix.
        val candidate = id.removePrefix(SORT_PREFIX)
        // "sort.level" gives "level" only if StatRanges.byId knows "level". Plain sort modes are
        // not treated specially.
        return if (candidate != id && StatRanges.byId(candidate) != null) candidate else null
    }
}

package com.cobblemon.pc_plus.client.filter

/** Keys of the collapsible catalog sections: the Filters and Sort lists and their nested
 *  sub-sections. */
object CatalogSections {
    /**
     * These values are compared by plain equality against the collapsed set and the section keys,
     * so each must stay distinct.
     */
    const val FILTERS = "filters"
    const val TYPE_EFFECTIVENESS = "typeEffectiveness"
    const val IVS = "ivs"
    const val EVS = "evs"
    const val STATS = "stats"
    const val SORT = "sort"
    const val IV_SORTS = "ivSorts"
    const val EV_SORTS = "evSorts"
    const val STAT_SORTS = "statSorts"
}

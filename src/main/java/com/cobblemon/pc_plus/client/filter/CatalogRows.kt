package com.cobblemon.pc_plus.client.filter

/** Structure of the control catalog: collapsible section headers, each followed by its own
 *  controls and its nested sub-sections, then the action rows. */

/**
 * Only two levels are read: catalogRows and sectionControls never look at a sub-section's own
 * subs. List order here is the display order and the order of COLLAPSIBLE_SECTIONS.
 */
private val SECTIONS = listOf(
    SectionSpec(
        CatalogSections.FILTERS, PinnableControls::FILTER_IDS,
        subs = listOf(
            SectionSpec(CatalogSections.TYPE_EFFECTIVENESS, PinnableControls::MATCHUP_IDS),
            SectionSpec(CatalogSections.IVS, PinnableControls::IV_IDS),
            SectionSpec(CatalogSections.EVS, PinnableControls::EV_IDS),
            SectionSpec(CatalogSections.STATS, PinnableControls::STAT_IDS),
        ),
    ),
    SectionSpec(
        CatalogSections.SORT, PinnableControls::SORT_IDS,
        subs = listOf(
            SectionSpec(CatalogSections.IV_SORTS, PinnableControls::IV_SORT_IDS),
            SectionSpec(CatalogSections.EV_SORTS, PinnableControls::EV_SORT_IDS),
            SectionSpec(CatalogSections.STAT_SORTS, PinnableControls::STAT_SORT_IDS),
        ),
    ),
)

/** Every collapsible key, parents ahead of their children. */
val COLLAPSIBLE_SECTIONS = SECTIONS.flatMap { sp -> listOf(sp.key) + sp.subs.map { it.key } }

/** The sections that start folded: the IV, EV and stat blocks of both lists. */
val DEFAULT_COLLAPSED = setOf(CatalogSections.IVS, CatalogSections.EVS, CatalogSections.STATS,
    CatalogSections.IV_SORTS, CatalogSections.EV_SORTS, CatalogSections.STAT_SORTS)

/** The controls under a section key: a top-level section's own rows followed by those of its
 *  sub-sections, or a sub-section's own rows; empty for an unknown key. */
fun sectionControls(key: String): List<String> {
    // The first match wins, and a top-level key is checked before its subs. Keys must therefore be
    // unique, or a later section with the same key is unreachable.
    SECTIONS.forEach { sp ->
        if (sp.key == key) return sp.controls() + sp.subs.flatMap { it.controls() }
        sp.subs.firstOrNull { it.key == key }?.let { return it.controls() }
    }
    return emptyList()
}

/** Flattens the catalog, skipping the children of collapsed sections. Each top-level section is
 *  followed by its controls and its sub-sections, and the ACTION_IDS rows come last. */
fun catalogRows(collapsed: Set<String> = emptySet()): List<CatalogRow> = buildList {
    SECTIONS.forEach { sp ->
        val folded = sp.key in collapsed
        add(CatalogRow.Section(sp.key, collapsed = folded))
        // A folded top-level section also hides its sub-section headers. Their own keys stay in
        // the collapsed set and apply again once the parent unfolds.
        if (folded) return@forEach
        sp.controls().forEach { add(CatalogRow.Control(it)) }
        sp.subs.forEach { sub ->
            val subFolded = sub.key in collapsed
            add(CatalogRow.Section(sub.key, true, subFolded))
            if (!subFolded) sub.controls().forEach { add(CatalogRow.Control(it)) }
        }
    }
    // Action rows are appended after every section and no collapsed key can hide them.
    PinnableControls.ACTION_IDS.forEach { add(CatalogRow.Control(it)) }
}

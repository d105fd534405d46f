package com.cobblemon.pc_plus.client.filter

/**
 * The catalog panel's row model: section headings (collapsible labels) over
 * control rows.
 */
sealed interface CatalogRow {
    /**
     * Data class equality covers collapsed, so toggling it yields an unequal row.
     */
    data class Section(
        /** Section key. */
        val key: String,
        /** Whether this section is a subsection. */
        val sub: Boolean = false,
        val collapsed: Boolean = false,
    ) : CatalogRow

    data class Control(val id: String) : CatalogRow
}

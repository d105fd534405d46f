package com.cobblemon.pc_plus.client.filter

/**
 * The catalog panel's stored geometry: [x]/[y] is the panel's offset from its centred spot,
 * ([baseWidth]×[baseHeight]) the base (pre size-factor) panel box, and
 * [collapsed] the folded section keys.
 */
data class CatalogGeometry(
    val x: Int,
    val y: Int,
    val baseWidth: Int,
    val baseHeight: Int,
    val collapsed: Set<String> = emptySet(),
)

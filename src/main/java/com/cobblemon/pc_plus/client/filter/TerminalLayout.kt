package com.cobblemon.pc_plus.client.filter

/**
 * Resolved placement of the terminal panel: its position, width scale, body mode and, when present, the
 * already-measured [catalog] geometry.
 */
data class TerminalLayout(
    val x: Int, val y: Int, val widthScale: Float, val body: TerminalBody?,
    val catalog: CatalogGeometry? = null,
)

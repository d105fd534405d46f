package com.cobblemon.pc_plus.client.filter

/**
 * Content shown below the terminal's header row: [COLLAPSED] (nothing), [SORT_ONLY] or [FULL]. [rows] is
 * the number of body rows each mode takes.
 */
enum class TerminalBody(val rows: Int) {
    COLLAPSED(0),
    SORT_ONLY(1),
    FULL(2);

    /**
     * Only COLLAPSED lacks a body, matching the modes whose rows are above zero.
     */
    val hasBody: Boolean get() = this != COLLAPSED
}

package com.cobblemon.pc_plus.client.filter

import net.minecraft.class_5250

/** A popup-card header summary: the [segments] it is made of and whether it shows as [active].
 *  The secondary constructor wraps a single label into one segment. */
class CatalogSummary(
    val segments: List<SummarySegment>,
    val active: Boolean,
) {
    /**
     * Shorthand for a single-label summary, so segments then holds exactly one element.
     */
    constructor(label: class_5250, active: Boolean)
        : this(listOf(SummarySegment(label)), active)
}

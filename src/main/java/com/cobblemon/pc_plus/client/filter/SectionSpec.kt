package com.cobblemon.pc_plus.client.filter

/**
 * A group section: a labelled group of controls. [controls] is evaluated
 * lazily, each time it is called. [subs] are optional sub-sections; empty by
 * default.
 */
internal class SectionSpec(
    val key: String,
    val controls: () -> List<String>,
    val subs: List<SectionSpec> = emptyList(),
)

package com.cobblemon.pc_plus.client.filter

/** What a pin-all / unpin-all row shows and does for a section's ids. */
enum class SectionPin {
    /** Nothing the section may contribute is pinned (includes an empty set). */
    NONE,
    /** A mixed subset is pinned. */
    SOME,
    /** Every pinnable control is pinned. */
    ALL;

    /** One click from a non-ALL state pins everything; from ALL it unpins. */
    val pinsOnClick: Boolean get() = this != ALL

    companion object {
        fun of(ids: List<String>, isPinned: (String) -> Boolean): SectionPin {
            // An empty list is NONE rather than ALL, so clicking it still pins.
            if (ids.isEmpty()) return NONE
            return when (ids.count(isPinned)) {
                0 -> NONE
                ids.size -> ALL
                else -> SOME
            }
        }
    }
}

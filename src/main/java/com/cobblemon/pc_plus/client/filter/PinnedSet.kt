package com.cobblemon.pc_plus.client.filter

/** The user's pinned-control states. One instance, edited wholesale. */
data class PinnedSet(private val ids: Set<String> = emptySet()) {
    val isEmpty: Boolean get() = ids.isEmpty()

    fun isPinned(id: String): Boolean = id in ids

    /**
     * Adding an id already pinned, or removing one that isn't, returns an equal set.
     */
    fun with(id: String, pinned: Boolean): PinnedSet =
        if (pinned) PinnedSet(ids + id) else PinnedSet(ids - id)

    fun toggle(id: String): PinnedSet = with(id, !isPinned(id))

    fun withAll(ids: Iterable<String>, pinned: Boolean): PinnedSet =
        if (pinned) PinnedSet(this.ids + ids) else PinnedSet(this.ids - ids.toSet())

    /**
     * Pinned ids in [canonical] order. Ids not in [canonical] are kept at the
     * end, sorted, so the file never drops ids this build doesn't know about.
     */
    fun orderedBy(canonical: List<String>): List<String> {
        val known = canonical.filter { it in ids }
        // Ids that canonical lacks are sorted so each save writes them in the same order. Example:
        // ids {b, z, a} with canonical [a, b] gives [a, b, z].
        val extra = (ids - canonical.toSet()).sorted()
        return known + extra
    }

    companion object {
        val EMPTY = PinnedSet()

        /** Build from ids, trimming them and dropping blank ones. */
        fun of(ids: Iterable<String>): PinnedSet =
            PinnedSet(ids.mapNotNull { it.trim().takeIf { s -> s.isNotEmpty() } }.toSet())
    }
}

package com.cobblemon.pc_plus.client.filter

/**
 * A snapshot of which Pokémon types exist in a collection of Pokémon, given as one collection
 * of type names per Pokémon. Answers whether a candidate type, alone or together with an
 * anchor type, matches at least one Pokémon: a single type matches if any Pokémon has it, and
 * a pair matches only if one Pokémon carries both types.
 *
 * Type names are stored and compared case-insensitively, canonicalised to lowercase.
 */
class TypePresence(pokemonTypeNames: Collection<Collection<String>>) {

    private val present: Set<String>
    private val pairs: Set<Set<String>>

    init {
        val singles = HashSet<String>()
        val duals = HashSet<Set<String>>()
        for (types in pokemonTypeNames) {
            // Lowercased into a set, so repeated names in one Pokémon's types collapse: ["Fire",
            // "fire"] counts as one type and forms no pair.
            val names = types.mapTo(HashSet()) { it.lowercase() }
            singles += names
            // A single-type Pokémon adds to the singles but contributes no pair.
            if (names.size >= 2) {
                val list = names.toList()
                for (i in list.indices) {
                    for (j in i + 1 until list.size) {
                        // Pairs are unordered sets, so (fire, water) equals (water, fire); three
                        // distinct types yield three pairs.
                        duals += setOf(list[i], list[j])
                    }
                }
            }
        }
        present = singles
        pairs = duals
    }

    /** True when no types are known at all. */
    fun isEmpty(): Boolean = present.isEmpty()

    /**
     * Whether [candidate] is matchable at all: alone when [anchor] is null, or together with
     * [anchor] on the same Pokémon otherwise.
     */
    fun matchable(anchor: String?, candidate: String): Boolean {
        val c = candidate.lowercase()
        return if (anchor == null) {
            c in present
        } else {
            // If anchor equals candidate, the lookup set has size one and never matches, because
            // every stored pair has exactly two entries.
            pairs.contains(setOf(anchor.lowercase(), c))
        }
    }
}

package com.cobblemon.pc_plus.client.sort

/**
 * Comparator composition over plain [Item] values.
 *
 * Ordering semantics:
 *  - [favoritesFirst] puts `favorite == true` entries first.
 *  - Each [Key] in [keys] is applied in order as a tiebreaker after any favorite
 *    grouping; a later key only matters when all earlier keys compare equal.
 *  - An empty key list => no re-ordering of tiebreakers (pure favorite
 *    grouping, or fully stable when neither is set).
 */
object PokemonSort {

    data class Item(
        val level: Int,
        val dexNumber: Int,
        val favorite: Boolean,
        val stats: Map<String, Int> = emptyMap(),
    )

    data class Key(val mode: PokemonSortMode, val descending: Boolean)

    /** True when a sort would actually change the default order. */
    fun isActive(favoritesFirst: Boolean, keys: List<Key>): Boolean =
        favoritesFirst || keys.any { it.mode != PokemonSortMode.DEFAULT }

    fun comparator(favoritesFirst: Boolean, keys: List<Key>): Comparator<Item> {
        var cmp: Comparator<Item> = if (favoritesFirst) {
            // false orders before true, so descending puts favorites first.
            compareByDescending { it.favorite }
        } else {
            // Every pair ties, so the stable sortedWith keeps input order until a key breaks the
            // tie.
            Comparator { _, _ -> 0 }
        }
        for (key in keys) {
            // A STAT absent from stats sorts as 0.
            val base: Comparator<Item> = when (val m = key.mode) {
                // DEFAULT adds no tiebreaker; later keys still apply.
                PokemonSortMode.DEFAULT -> continue
                PokemonSortMode.LEVEL -> compareBy { it.level }
                PokemonSortMode.DEX -> compareBy { it.dexNumber }
                is PokemonSortMode.STAT -> compareBy { it.stats[m.statId] ?: 0 }
            }
            // Reverses only this key; earlier keys and favorite grouping keep their direction.
            cmp = cmp.then(if (key.descending) base.reversed() else base)
        }
        return cmp
    }

    fun sorted(items: List<Item>, favoritesFirst: Boolean, keys: List<Key>): List<Item> =
        items.sortedWith(comparator(favoritesFirst, keys))
}

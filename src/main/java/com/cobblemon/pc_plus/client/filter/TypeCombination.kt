package com.cobblemon.pc_plus.client.filter

/**
 * Combines the elemental-type choices of the storage screen's filter stack.
 *
 * The first chosen type is required: a Pokémon must carry it. If further types are chosen, the Pokémon must
 * also carry *any one* of them. Types are compared case-insensitively. So with `dragon, water, fire, steel`
 * selected, Dragon/Water and Dragon/Fire pass, but Fire/Steel, Dragon alone or plain Water do not.
 */
object TypeCombination {
    fun matches(pokemonTypes: Collection<String>, chosen: List<String>): Boolean {
        // With no type chosen, the filter keeps every Pokémon.
        if (chosen.isEmpty()) return true
        fun has(type: String) = pokemonTypes.any { it.equals(type, ignoreCase = true) }

        val required = chosen.first()
        if (!has(required)) return false

        val alternatives = chosen.drop(1)
        // With one choice the required type alone passes; with more, carrying only the required
        // type fails.
        return alternatives.isEmpty() || alternatives.any(::has)
    }
}

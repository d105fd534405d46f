package com.cobblemon.pc_plus.client.sort

/** A single sort mode for Pokemon; STAT sorts by the value stored under [STAT.statId]. */
sealed interface PokemonSortMode {
    data object DEFAULT : PokemonSortMode
    data object LEVEL : PokemonSortMode
    data object DEX : PokemonSortMode
    /**
     * statId keys into Item.stats; missing entries compare as 0.
     */
    data class STAT(val statId: String) : PokemonSortMode
}

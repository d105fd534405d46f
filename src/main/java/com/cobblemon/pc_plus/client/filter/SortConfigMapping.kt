package com.cobblemon.pc_plus.client.filter

import com.cobblemon.pc_plus.Config
import com.cobblemon.pc_plus.Config.SortOption
import com.cobblemon.pc_plus.client.sort.PokemonSortMode

/**
 * Translates between the persisted [Config.SortOption] and the runtime [PokemonSortMode].
 * The STAT option is paired with a separate stat id string; an unknown id falls back to
 * [PokemonSortMode.DEFAULT].
 */
object SortConfigMapping {
    /**
     * Only a STAT option whose stat id names a known spec keeps its stat; anything else becomes
     * DEFAULT.
     */
    fun toSortMode(opt: SortOption, statId: String = ""): PokemonSortMode = when (opt) {
        SortOption.DEX -> PokemonSortMode.DEX
        SortOption.LEVEL -> PokemonSortMode.LEVEL
        // A blank or unknown id yields DEFAULT, which toSortOption maps back to NONE.
        SortOption.STAT -> if (StatRanges.byId(statId) != null) {
            PokemonSortMode.STAT(statId)
        } else {
            PokemonSortMode.DEFAULT
        }
        SortOption.NONE -> PokemonSortMode.DEFAULT
    }

    /**
     * DEX and LEVEL compare by equality; STAT is a type check because each instance carries its
     * own stat id.
     */
    fun toSortOption(mode: PokemonSortMode): SortOption = when {
        mode == PokemonSortMode.DEX -> SortOption.DEX
        mode == PokemonSortMode.LEVEL -> SortOption.LEVEL
        mode is PokemonSortMode.STAT -> SortOption.STAT
        else -> SortOption.NONE
    }

    /**
     * Pairs with toSortOption so a STAT mode round-trips through toSortMode.
     */
    fun toSortStatId(mode: PokemonSortMode): String = when (mode) {
        is PokemonSortMode.STAT -> mode.statId
        else -> ""
    }
}

// Stand-in for the host mod's PokemonFilter: one test a Pokémon must pass.
package com.cobblemon.mod.common.api.storage.pc.search;

import com.cobblemon.mod.common.pokemon.Pokemon;

@FunctionalInterface
public interface PokemonFilter {
    boolean test(Pokemon pokemon);
}

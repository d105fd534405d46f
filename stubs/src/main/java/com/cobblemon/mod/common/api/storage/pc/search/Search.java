// Stand-in for the host mod's PC Search: a set of filters a Pokémon must all pass.
package com.cobblemon.mod.common.api.storage.pc.search;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class Search {
    /** The search of an untouched PC: passes everything. */
    public static final Search DEFAULT = new Search(List.of());

    private final Collection<PokemonFilter> filters;

    public Search(Collection<PokemonFilter> filters) {
        this.filters = filters;
    }

    /** Species name containing the text, ignoring case; blank text gives DEFAULT. */
    public static Search of(String text) {
        if (text.isBlank()) return DEFAULT;
        String needle = text.trim().toLowerCase(Locale.ROOT);
        return new Search(List.of(pokemon -> pokemon.getSpecies().getName().toLowerCase(Locale.ROOT).contains(needle)));
    }

    public boolean passes(Pokemon pokemon) {
        for (PokemonFilter filter : filters) if (!filter.test(pokemon)) return false;
        return true;
    }
}

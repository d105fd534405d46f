// Stand-in for the host mod's Species: name, national dex number, typing and base stats.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.PokemonStats;
import com.cobblemon.mod.common.api.types.ElementalType;

public class Species {
    private final String name;
    private final int nationalPokedexNumber;
    private final ElementalType primaryType;
    private final ElementalType secondaryType;
    private final PokemonStats baseStats;

    public Species(String name, int nationalPokedexNumber, ElementalType primaryType, ElementalType secondaryType, PokemonStats baseStats) {
        this.name = name;
        this.nationalPokedexNumber = nationalPokedexNumber;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;
        this.baseStats = baseStats;
    }

    public String getName() { return name; }

    public int getNationalPokedexNumber() { return nationalPokedexNumber; }

    public ElementalType getPrimaryType() { return primaryType; }

    /** Null for a single-typed species. */
    public ElementalType getSecondaryType() { return secondaryType; }

    public PokemonStats getBaseStats() { return baseStats; }
}

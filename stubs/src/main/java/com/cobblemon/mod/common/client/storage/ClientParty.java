// Stand-in for the host mod's client-side party: six slots.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.pokemon.Pokemon;

public class ClientParty {
    public static final int SIZE = 6;
    private final Pokemon[] slots = new Pokemon[SIZE];

    public Pokemon get(int slot) { return slots[slot]; }

    public void set(int slot, Pokemon pokemon) { slots[slot] = pokemon; }
}

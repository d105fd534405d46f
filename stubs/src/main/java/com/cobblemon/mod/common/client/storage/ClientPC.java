// Stand-in for the host mod's client-side PC: boxes of 30 slots.
package com.cobblemon.mod.common.client.storage;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;

public class ClientPC {
    public static final int BOX_SIZE = 30;
    private final List<Pokemon[]> boxes = new ArrayList<>();

    public ClientPC(int boxCount) {
        for (int i = 0; i < boxCount; i++) boxes.add(new Pokemon[BOX_SIZE]);
    }

    public List<Pokemon[]> getBoxes() { return boxes; }

    /** The Pokémon at [position], null when the slot is empty or out of range. */
    public Pokemon get(PCPosition position) {
        if (position.getBox() < 0 || position.getBox() >= boxes.size() || position.getSlot() < 0 || position.getSlot() >= BOX_SIZE) return null;
        return boxes.get(position.getBox())[position.getSlot()];
    }

    public void set(PCPosition position, Pokemon pokemon) {
        boxes.get(position.getBox())[position.getSlot()] = pokemon;
    }
}

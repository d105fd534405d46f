// Stand-in for the host mod's PartyStorageSlot: a slot showing one party place.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_4185;

public class PartyStorageSlot extends StorageSlot {
    private final ClientParty party;
    private final int index;

    public PartyStorageSlot(int x, int y, StorageWidget parent, ClientParty party, int index, class_4185.class_4241 onPress) {
        super(x, y, parent, onPress);
        this.party = party;
        this.index = index;
    }

    @Override
    public Pokemon getPokemon() { return party.get(index); }

    /**
     * Writes straight into the client party, unlike Cobblemon, where moves go to the server.
     */
    @Override
    public void setPokemon(Pokemon pokemon) { party.set(index, pokemon); }

    @Override
    public boolean isSameSlot(StorageSlot other) {
        return other instanceof PartyStorageSlot slot && slot.party == party && slot.index == index;
    }
}

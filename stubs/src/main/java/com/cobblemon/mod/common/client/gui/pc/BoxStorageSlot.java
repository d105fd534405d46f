// Stand-in for the host mod's BoxStorageSlot: a slot showing one PC position.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_4185;

public class BoxStorageSlot extends StorageSlot {
    private final ClientPC pc;
    private final PCPosition position;

    public BoxStorageSlot(int x, int y, StorageWidget parent, ClientPC pc, PCPosition position, class_4185.class_4241 onPress) {
        super(x, y, parent, onPress);
        this.pc = pc;
        this.position = position;
    }

    public PCPosition getPosition() { return position; }

    @Override
    public Pokemon getPokemon() { return pc.get(position); }

    /**
     * Writes straight into the client PC, unlike Cobblemon, where moves go to the server as
     * packets.
     */
    @Override
    public void setPokemon(Pokemon pokemon) { pc.set(position, pokemon); }

    @Override
    public boolean isSameSlot(StorageSlot other) {
        return other instanceof BoxStorageSlot box && box.pc == pc && box.position.equals(position);
    }
}

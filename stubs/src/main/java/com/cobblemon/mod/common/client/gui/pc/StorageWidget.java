/*
 * Stand-in for the host mod's StorageWidget: the current box's 30 slots (6x5, 27 px apart, from 7,11) and
 * the 6 party slots to its right. A click on a slot picks its Pokémon up; the next click places it there,
 * swapping with whatever that slot held, in the client PC and party.
 */
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.CobblemonSounds;
import com.cobblemon.mod.common.api.storage.pc.PCPosition;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_6382;

public class StorageWidget extends class_339 {
    public static final int WIDTH = 174;
    public static final int HEIGHT = 155;

    private final PCGUI pcGui;
    private final ClientPC pc;
    private final ClientParty party;
    private final ArrayList<BoxStorageSlot> boxSlots = new ArrayList<>();
    private final ArrayList<PartyStorageSlot> partySlots = new ArrayList<>();
    private StorageSlot grabbedSlot;
    private int box;

    public StorageWidget(int x, int y, PCGUI pcGui, ClientPC pc, ClientParty party) {
        super(x, y, WIDTH, HEIGHT, class_2561.method_43473());
        this.pcGui = pcGui;
        this.pc = pc;
        this.party = party;
        setupStorageSlots();
    }

    public PCGUI getPcGui() { return pcGui; }

    public StorageSlot getGrabbedSlot() { return grabbedSlot; }

    public int getBox() { return box; }

    /** Moves to another box, wrapping around. */
    public void changeBox(int by) {
        box = Math.floorMod(box + by, pc.getBoxes().size());
        setupStorageSlots();
    }

    public void setupStorageSlots() {
        boxSlots.clear();
        partySlots.clear();
        int x = method_46426(), y = method_46427();
        for (int slot = 0; slot < ClientPC.BOX_SIZE; slot++) {
            boxSlots.add(new BoxStorageSlot(x + 7 + (slot % 6) * 27, y + 11 + (slot / 6) * 27, this, pc, new PCPosition(box, slot), this::onStorageSlotClicked));
        }
        for (int i = 0; i < ClientParty.SIZE; i++) {
            partySlots.add(new PartyStorageSlot(x + WIDTH + 8 + (i % 2) * 27, y + 11 + (i / 2) * 27, this, party, i, this::onStorageSlotClicked));
        }
    }

    private List<StorageSlot> slots() {
        List<StorageSlot> all = new ArrayList<>(boxSlots);
        all.addAll(partySlots);
        return all;
    }

    private void onStorageSlotClicked(class_4185 button) {
        StorageSlot clicked = (StorageSlot) button;
        Pokemon pokemon = clicked.getPokemon();
        if (pokemon != null && !pcGui.getSearch().passes(pokemon)) return;
        if (grabbedSlot == null) {
            if (pokemon == null) return;
            grabbedSlot = clicked;
        } else {
            // The swap writes straight into the client PC and party, unlike Cobblemon, whose
            // widget sends the move to the server and lets the server update the client stores.
            Pokemon held = grabbedSlot.getPokemon();
            grabbedSlot.setPokemon(pokemon);
            clicked.setPokemon(held);
            grabbedSlot = null;
            setupStorageSlots();
        }
        class_310.method_1551().method_1483().method_4873(class_1109.method_4758(CobblemonSounds.PC_CLICK, 1.0f));
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (StorageSlot slot : slots()) if (slot.method_25402(mouseX, mouseY, button)) return true;
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        context.method_25294(x, y, x + WIDTH, y + HEIGHT, 0xFF22303C);
        context.method_25294(x + WIDTH + 4, y + 7, x + WIDTH + 66, y + 92, 0xFF22303C);
        for (StorageSlot slot : slots()) {
            slot.method_25394(context, mouseX, mouseY, delta);
            // The hovered Pokémon is previewed while nothing is held, if it is drawn.
            if (grabbedSlot == null && slot.field_22764 && slot.shouldRender() && slot.isHovered(mouseX, mouseY)) {
                pcGui.setPreviewPokemon(slot.getPokemon(), slot instanceof PartyStorageSlot);
            }
        }
    }

    @Override
    protected void method_47399(class_6382 narration) {}
}

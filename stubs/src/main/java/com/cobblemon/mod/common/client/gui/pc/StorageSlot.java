/*
 * Stand-in for the host mod's StorageSlot: one 25x25 PC or party slot showing its Pokémon (a fill in its
 * primary type's colour and the species name); a press hands the slot to the storage widget.
 */
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.client.render.RenderHelperKt;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public abstract class StorageSlot extends class_4185 {
    public static final int SIZE = 25;

    private final StorageWidget parent;
    protected boolean isSlotSelected;

    protected StorageSlot(int x, int y, StorageWidget parent, class_4185.class_4241 onPress) {
        super(x, y, SIZE, SIZE, class_2561.method_43473(), onPress);
        this.parent = parent;
    }

    public abstract Pokemon getPokemon();

    /** Puts a Pokémon (or nothing) into the store slot this slot shows. */
    public abstract void setPokemon(Pokemon pokemon);

    /** Whether another slot shows the same store slot. */
    public abstract boolean isSameSlot(StorageSlot other);

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        renderSlot(context, method_46426(), method_46427(), delta);
    }

    public void renderSlot(class_332 context, int posX, int posY, float partialTicks) {
        StorageSlot grabbed = parent.getGrabbedSlot();
        isSlotSelected = grabbed != null && grabbed.isSameSlot(this);
        context.method_25294(posX, posY, posX + SIZE, posY + SIZE, field_22762 ? 0xFF5A6E82 : 0xFF3A4A5A);
        Pokemon pokemon = getPokemon();
        if (pokemon == null || !shouldRender()) return;
        context.method_25294(posX + 2, posY + 2, posX + SIZE - 2, posY + SIZE - 2, 0xFF000000 | pokemon.getPrimaryType().getHue());
        RenderHelperKt.drawScaledText(context, null, class_2561.method_43470(pokemon.getSpecies().getName()),
                posX + SIZE / 2, posY + 10, 0.5F, 0xFFFFFFFF, true, true);
        if (isSlotSelected) context.method_49601(posX, posY, SIZE, SIZE, 0xFFFFFFFF);
    }

    public boolean isHovered(int mouseX, int mouseY) {
        return mouseX >= method_46426() && mouseY >= method_46427() && mouseX < method_46426() + SIZE && mouseY < method_46427() + SIZE;
    }

    /** Whether the slot's Pokémon is drawn: there is one and it passes the PC search. */
    public boolean shouldRender() {
        Pokemon pokemon = getPokemon();
        return pokemon != null && parent.getPcGui().getSearch().passes(pokemon);
    }

    /** Empty slots take a drop; occupied ones only while their Pokémon is shown. */
    public boolean clickable() {
        return getPokemon() == null || shouldRender();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !field_22764 || !clickable() || !isHovered((int) mouseX, (int) mouseY)) return false;
        method_25306();
        return true;
    }
}

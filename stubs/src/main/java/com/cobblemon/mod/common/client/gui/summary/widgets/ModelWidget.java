// Stand-in for the host mod's ModelWidget: instead of a 3D model, a panel in the Pokémon's type colour with its name and level.
package com.cobblemon.mod.common.client.gui.summary.widgets;

import com.cobblemon.mod.common.client.render.RenderHelperKt;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public class ModelWidget extends class_339 {
    private Pokemon pokemon;

    public ModelWidget(int x, int y, int width, int height, Pokemon pokemon) {
        super(x, y, width, height, class_2561.method_43473());
        this.pokemon = pokemon;
    }

    public void setPokemon(Pokemon pokemon) { this.pokemon = pokemon; }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        if (pokemon == null) return;
        int x = method_46426(), y = method_46427();
        context.method_25294(x, y, x + field_22758, y + field_22759, 0xFF000000 | pokemon.getPrimaryType().getHue());
        RenderHelperKt.drawScaledText(context, null, class_2561.method_43470(pokemon.getSpecies().getName()),
                x + field_22758 / 2, y + field_22759 / 2 - 8, 1F, 0xFFFFFFFF, true, true);
        RenderHelperKt.drawScaledText(context, null, class_2561.method_43470("Lv. " + pokemon.getLevel()),
                x + field_22758 / 2, y + field_22759 / 2 + 4, 1F, 0xFFFFFFFF, true, true);
    }

    @Override
    protected void method_47399(class_6382 narration) {}
}

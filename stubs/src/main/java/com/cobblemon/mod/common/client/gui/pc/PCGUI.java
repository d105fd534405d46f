/*
 * Stand-in for the host mod's PC screen: a 349x205 panel centred in the screen with the preview on the
 * left, box navigation and name above the storage widget (box grid and party) and the search box below.
 */
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.api.storage.pc.search.Search;
import com.cobblemon.mod.common.client.gui.summary.widgets.ModelWidget;
import com.cobblemon.mod.common.client.storage.ClientPC;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class PCGUI extends class_437 {
    public static final int BASE_WIDTH = 349;
    public static final int BASE_HEIGHT = 205;

    private final ClientPC pc;
    private final ClientParty party;
    private StorageWidget storage;
    private ModelWidget modelWidget;
    private Pokemon previewPokemon;
    private boolean previewInParty;
    private Search search = Search.DEFAULT;
    private boolean displayOptions;

    public PCGUI(ClientPC pc, ClientParty party) {
        super(class_2561.method_43471("cobblemon.ui.pc.title"));
        this.pc = pc;
        this.party = party;
    }

    public ClientPC getPc() { return pc; }

    public StorageWidget getStorage() { return storage; }

    public Search getSearch() { return search; }

    public void setSearch(Search search) { this.search = search; }

    public boolean getDisplayOptions() { return displayOptions; }

    public void setDisplayOptions(boolean displayOptions) { this.displayOptions = displayOptions; }

    public void setPreviewPokemon(Pokemon pokemon, boolean isParty) {
        this.previewPokemon = pokemon;
        this.previewInParty = isParty;
    }

    public void setPreviewInParty(boolean previewInParty) { this.previewInParty = previewInParty; }

    @Override
    protected void method_25426() {
        int baseX = (field_22789 - BASE_WIDTH) / 2;
        int baseY = (field_22790 - BASE_HEIGHT) / 2;
        storage = method_37063(new StorageWidget(baseX + 85, baseY + 27, this, pc, party));
        method_37063(new NavigationButton(baseX + 92, baseY + 8, false, button -> storage.changeBox(-1)));
        method_37063(new NavigationButton(baseX + 85 + StorageWidget.WIDTH - 23, baseY + 8, true, button -> storage.changeBox(1)));
        method_37063(new BoxNameWidget(baseX + 110, baseY + 8, StorageWidget.WIDTH - 50, 14, storage));
        method_37063(new FilterWidget(this, baseX + 85, baseY + 188, StorageWidget.WIDTH, 12));
        modelWidget = new ModelWidget(baseX + 6, baseY + 27, 66, 66, previewPokemon);
    }

    /** Draws the panel, the preview (when a model widget is set), then the widgets over it. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        int baseX = (field_22789 - BASE_WIDTH) / 2;
        int baseY = (field_22790 - BASE_HEIGHT) / 2;
        // In this stub the panel is a single flat fill, whereas the host mod's screen draws its
        // background from textures.
        context.method_25294(baseX, baseY, baseX + BASE_WIDTH, baseY + BASE_HEIGHT, 0xFF3C5064);
        if (modelWidget != null) {
            modelWidget.setPokemon(previewPokemon);
            modelWidget.method_25394(context, mouseX, mouseY, delta);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    // The input handlers below only pass on; they are declared here so the screen's mixins can hook them.
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return super.method_25401(mouseX, mouseY, horizontal, vertical);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return super.method_25404(keyCode, scanCode, modifiers);
    }
}

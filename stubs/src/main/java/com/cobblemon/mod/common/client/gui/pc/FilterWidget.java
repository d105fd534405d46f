// Stand-in for the host mod's PC search box: its text becomes the PC search (by species name).
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.api.storage.pc.search.Search;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_342;

public class FilterWidget extends class_342 {
    public FilterWidget(PCGUI pcGui, int x, int y, int width, int height) {
        super(class_310.method_1551().field_1772, x, y, width, height, class_2561.method_43471("cobblemon.ui.pc.search"));
        method_1863(text -> {
            pcGui.setSearch(Search.of(text));
            pcGui.getStorage().setupStorageSlots();
        });
    }
}

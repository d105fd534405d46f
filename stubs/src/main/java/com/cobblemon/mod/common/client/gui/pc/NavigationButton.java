// Stand-in for the host mod's box NavigationButton: a small arrow button.
package com.cobblemon.mod.common.client.gui.pc;

import net.minecraft.class_2561;
import net.minecraft.class_4185;

public class NavigationButton extends class_4185 {
    public NavigationButton(int x, int y, boolean forward, class_4185.class_4241 onPress) {
        super(x, y, 16, 14, class_2561.method_43470(forward ? ">" : "<"), onPress);
    }
}

// Stand-in for the host mod's BoxNameWidget: the current box's name, centred.
package com.cobblemon.mod.common.client.gui.pc;

import com.cobblemon.mod.common.client.CobblemonResources;
import com.cobblemon.mod.common.client.render.RenderHelperKt;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public class BoxNameWidget extends class_339 {
    private final StorageWidget storage;

    public BoxNameWidget(int x, int y, int width, int height, StorageWidget storage) {
        super(x, y, width, height, class_2561.method_43473());
        this.storage = storage;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        RenderHelperKt.drawScaledText(context, CobblemonResources.DEFAULT_LARGE,
                class_2561.method_43469("cobblemon.ui.pc.box.title", storage.getBox() + 1),
                method_46426() + field_22758 / 2, method_46427() + 3, 1F, 0xFFFFFFFF, true, true);
    }

    @Override
    protected void method_47399(class_6382 narration) {}
}

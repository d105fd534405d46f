// Stand-in for the game's Screen (class_437): size, children, rendering and input dispatched to children.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364, class_4068 {
    /** Whether a shift key is held; set by whoever feeds input (the window or a test). */
    public static boolean shiftDown;

    public int field_22789;
    public int field_22790;
    protected final class_2561 field_22785;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    /**
     * The game polls the keyboard for either shift key. This returns only the flag fed in, which
     * is false until something sets it.
     */
    public static boolean method_25442() { return shiftDown; }

    public void method_25423(class_310 client, int width, int height) {
        field_22789 = width;
        field_22790 = height;
        children.clear();
        drawables.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {}

    protected <T extends class_364 & class_4068> T method_37063(T widget) {
        children.add(widget);
        drawables.add(widget);
        return widget;
    }

    public List<? extends class_364> method_25396() { return children; }

    public class_364 method_25399() { return focused; }

    public void method_25395(class_364 element) {
        if (focused != null) focused.method_25365(false);
        focused = element;
        if (element != null) element.method_25365(true);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : drawables) drawable.method_25394(context, mouseX, mouseY, delta);
    }

    /** Renders, then the tooltip of the hovered widget that has one. */
    public void method_47413(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25394(context, mouseX, mouseY, delta);
        for (class_364 child : children) {
            if (child instanceof class_339 w && w.field_22764 && w.field_22762 && w.tooltip() != null) {
                context.method_51438(class_310.method_1551().field_1772, w.tooltip().message(), mouseX, mouseY);
                break;
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : children) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && dragging && button == 0 && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button != 0 || !dragging) return false;
        dragging = false;
        return focused != null && focused.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        for (class_364 child : children) {
            if (child.method_25405(mouseX, mouseY)) return child.method_25401(mouseX, mouseY, horizontal, vertical);
        }
        return false;
    }

    /** Escape closes the screen; other keys go to the focused child. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Unlike the game's screen, tab and arrow keys do not move focus here, and no screen can
        // refuse to close on escape.
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) { return focused != null && focused.method_25400(chr, modifiers); }

    public void method_25419() {
        class_310 client = class_310.method_1551();
        // The game clears the client's screen whatever is shown. Here it is cleared only while
        // this screen is the current one.
        if (client.field_1755 == this) client.method_1507(null);
    }
}

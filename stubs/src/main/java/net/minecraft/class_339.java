// Stand-in for the game's ClickableWidget (class_339): position, size, flags, message and tooltip.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068 {
    private int x;
    private int y;
    protected int field_22758;
    protected int field_22759;
    public boolean field_22764 = true;
    public boolean field_22763 = true;
    protected boolean field_22762;
    private boolean focused;
    private class_2561 message;
    private class_7919 tooltip;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) return;
        field_22762 = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    protected abstract void method_47399(class_6382 narration);

    /** Called by a left click inside a visible, active widget. */
    public void method_25348(double mouseX, double mouseY) {}

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Unlike the game's clickable widget, a successful click plays no press sound through the
        // sound manager.
        if (!field_22763 || !field_22764 || button != 0 || !bounds(mouseX, mouseY)) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    /**
     * For the left button, the game calls the widget's drag and release hooks here. This stub only
     * reports button 0 as handled and runs nothing.
     */
    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return button == 0; }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) { return button == 0; }

    @Override
    public boolean method_25405(double mouseX, double mouseY) { return field_22763 && field_22764 && bounds(mouseX, mouseY); }

    private boolean bounds(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public void method_25365(boolean focused) { this.focused = focused; }

    @Override
    public boolean method_25370() { return focused; }

    public int method_46426() { return x; }

    public int method_46427() { return y; }

    public void method_48229(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int method_25368() { return field_22758; }

    public int method_25364() { return field_22759; }

    public void method_25358(int width) { this.field_22758 = width; }

    public class_2561 method_25369() { return message; }

    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }

    public class_7919 tooltip() { return tooltip; }
}

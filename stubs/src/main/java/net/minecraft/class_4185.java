// Stand-in for the game's ButtonWidget (class_4185): a widget that runs its press action when clicked.
package net.minecraft;

public class class_4185 extends class_339 {
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    protected final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public void method_25306() { onPress.onPress(this); }

    @Override
    public void method_25348(double mouseX, double mouseY) { method_25306(); }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        // A flat fill replaces the game's textured button. The label is centred without clipping,
        // so a wide label spills past the button's edges.
        context.method_25294(x, y, x + field_22758, y + field_22759, field_22762 ? 0xFF8080A0 : 0xFF606060);
        class_327 font = class_310.method_1551().field_1772;
        context.method_51439(font, method_25369(), x + (field_22758 - font.method_27525(method_25369())) / 2,
                y + (field_22759 - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    @Override
    protected void method_47399(class_6382 narration) {}
}

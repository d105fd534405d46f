// Stand-in for the game's TextFieldWidget (class_342): an editable line of text with a cursor.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int cursor;
    private Consumer<String> changedListener;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_1852(String text) {
        this.text = text;
        cursor = text.length();
        changed();
    }

    public String method_1882() { return text; }

    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }

    private void changed() {
        if (changedListener != null) changedListener.accept(text);
    }

    private boolean editing() { return field_22764 && field_22763 && method_25370(); }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!editing() || Character.isISOControl(chr)) return false;
        // The game caps a text field at 32 characters by default and can reject text by a
        // predicate. Neither this nor method_1852 limits or filters the text.
        text = text.substring(0, cursor) + chr + text.substring(cursor);
        cursor++;
        changed();
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!editing()) return false;
        // Shift and control are ignored here, so there is none of the game field's selection, word
        // jumps or clipboard keys.
        switch (keyCode) { // GLFW: backspace 259, delete 261, right 262, left 263, home 268, end 269
            case 259 -> {
                if (cursor > 0) {
                    text = text.substring(0, cursor - 1) + text.substring(cursor);
                    cursor--;
                    changed();
                }
            }
            case 261 -> {
                if (cursor < text.length()) {
                    text = text.substring(0, cursor) + text.substring(cursor + 1);
                    changed();
                }
            }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(text.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = text.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        context.method_25294(x, y, x + field_22758, y + field_22759, 0xFF000000);
        context.method_51439(font, class_2561.method_43470(text), x + 2, y + (field_22759 - 8) / 2, 0xFFE0E0E0, true);
    }

    @Override
    protected void method_47399(class_6382 narration) {}
}

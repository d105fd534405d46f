// Stand-in for the game's DrawContext (class_332): records every drawn operation in screen coordinates.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class class_332 {
    /** One drawn operation: kind "fill" or "text", screen corners, ARGB colour, z, scissor (x1, y1, x2, y2) or null, and the depth clears before it. */
    public record Op(String kind, float x1, float y1, float x2, float y2, int colour, String text, float z, int[] scissor, int layer) {}

    public final List<Op> ops = new ArrayList<>();
    private final class_4587 pose = new class_4587();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public class_4587 method_51448() { return pose; }

    private void record(String kind, float x1, float y1, float x2, float y2, int colour, String text) {
        ops.add(new Op(kind, pose.screenX(x1), pose.screenY(y1), pose.screenX(x2), pose.screenY(y2), colour, text,
                pose.screenZ(0), scissors.peek(), RenderSystem.depthClears));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int colour) {
        record("fill", Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), colour, null);
    }

    public void method_49601(int x, int y, int width, int height, int colour) {
        method_25294(x, y, x + width, y + 1, colour);
        method_25294(x, y + height - 1, x + width, y + height, colour);
        method_25294(x, y + 1, x + 1, y + height - 1, colour);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, colour);
    }

    /** Draws text; a colour in the text's style replaces the given RGB. Returns the x after the text. */
    public int method_51439(class_327 font, class_2561 text, int x, int y, int colour, boolean shadow) {
        class_5251 own = text.method_10866().method_10973();
        int argb = own == null ? colour : (colour & 0xFF000000) | own.method_27716();
        if ((argb & 0xFC000000) == 0) argb |= 0xFF000000; // as the game: no alpha given means opaque
        int width = font.method_27525(text);
        record("text", x, y, x + width, y + font.field_22740, argb, text.getString());
        return x + width + (shadow ? 1 : 0);
    }

    /** Draws a tooltip box with the text beside the mouse, above everything else. */
    public void method_51438(class_327 font, class_2561 text, int x, int y) {
        pose.method_22903();
        pose.method_46416(0, 0, 400);
        int width = font.method_27525(text);
        method_25294(x + 9, y - 15, x + 15 + width, y - 1, 0xF0100010);
        method_51439(font, text, x + 12, y - 12, 0xFFFFFFFF, true);
        pose.method_22909();
    }

    /** Scissor on, intersected with the one already on; screen coordinates, untransformed. */
    public void method_44379(int x1, int y1, int x2, int y2) {
        int[] rect = {x1, y1, x2, y2};
        int[] outer = scissors.peek();
        if (outer != null) {
            rect = new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])};
        }
        scissors.push(rect);
    }

    public void method_44380() { scissors.pop(); }

    public void method_51452() {}
}

// Stand-in for the game's TextRenderer (class_327): a fixed-width font.
package net.minecraft;

public class class_327 {
    /** Width of every character, in pixels. */
    public static final int CHAR_WIDTH = 6;
    public final int field_22740 = 9;

    public int method_27525(class_2561 text) {
        String s = text.getString();
        return CHAR_WIDTH * s.codePointCount(0, s.length());
    }
}

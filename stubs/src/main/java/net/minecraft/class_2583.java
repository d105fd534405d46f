// Stand-in for the game's Style (class_2583): immutable colour, bold and font.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null, null);

    private final class_5251 color;
    private final Boolean bold;
    private final class_2960 font;

    private class_2583(class_5251 color, Boolean bold, class_2960 font) {
        this.color = color;
        this.bold = bold;
        this.font = font;
    }

    public class_5251 method_10973() { return color; }

    public boolean method_10984() { return bold == Boolean.TRUE; }

    public class_2960 method_27708() { return font; }

    public class_2583 method_36139(int rgb) { return new class_2583(class_5251.method_27717(rgb), bold, font); }

    public class_2583 method_10982(Boolean bold) { return new class_2583(color, bold, font); }

    public class_2583 method_27704(class_2960 font) { return new class_2583(color, bold, font); }
}

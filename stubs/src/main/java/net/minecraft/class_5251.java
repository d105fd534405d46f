// Stand-in for the game's TextColor (class_5251): an RGB colour of a style.
package net.minecraft;

public record class_5251(int rgb) {
    public static class_5251 method_27717(int rgb) { return new class_5251(rgb & 0xFFFFFF); }

    public int method_27716() { return rgb; }
}

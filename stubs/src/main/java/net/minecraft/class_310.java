// Stand-in for the game's MinecraftClient (class_310): the one client with its font, sound manager and screen.
package net.minecraft;

public class class_310 {
    public static final boolean field_1703 = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private static final class_310 INSTANCE = new class_310();

    public final class_327 field_1772 = new class_327();
    private final class_1144 soundManager = new class_1144();
    public class_437 field_1755;

    public static class_310 method_1551() { return INSTANCE; }

    public class_1144 method_1483() { return soundManager; }

    public void method_1507(class_437 screen) { field_1755 = screen; }
}

// Stand-in for the game's Text (class_2561): literal, translatable and empty texts resolved through class_2477.
package net.minecraft;

public interface class_2561 {
    static class_5250 method_43470(String literal) { return new class_5250(literal, null, new Object[0]); }

    static class_5250 method_43471(String key) { return new class_5250(null, key, new Object[0]); }

    static class_5250 method_43469(String key, Object... args) { return new class_5250(null, key, args); }

    static class_5250 method_43473() { return method_43470(""); }

    /** The whole text as a plain string, translation keys resolved, siblings appended. */
    String getString();

    class_2583 method_10866();

    class_5250 method_27661();
}

// Stand-in for the game's PositionedSoundInstance (class_1109): a sound event at a pitch.
package net.minecraft;

public record class_1109(class_3414 event, float pitch) implements class_1113 {
    /** A user-interface sound, as the game's master-volume click. */
    public static class_1109 method_4758(class_3414 event, float pitch) { return new class_1109(event, pitch); }
}

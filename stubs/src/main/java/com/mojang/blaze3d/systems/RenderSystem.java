// Stand-in for the game's RenderSystem: there is no GPU here; a depth clear only counts, so later drawing lands on top.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    /** Depth clears so far; class_332 tags each operation with it. */
    public static int depthClears;

    public static void clear(int mask, boolean checkError) {
        if ((mask & 256) != 0) depthClears++; // GL_DEPTH_BUFFER_BIT
    }
}

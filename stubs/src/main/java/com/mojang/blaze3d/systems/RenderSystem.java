// Stand-in for the game's RenderSystem: there is no GPU here, so clearing does nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void clear(int mask, boolean checkError) {}
}

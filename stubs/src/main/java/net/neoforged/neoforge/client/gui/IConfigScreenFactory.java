package net.neoforged.neoforge.client.gui;

import net.minecraft.class_437;
import net.neoforged.fml.ModContainer;

/** Stand-in for NeoForge's config screen extension point: makes a mod's config screen over a parent screen. */
public interface IConfigScreenFactory {
    class_437 createScreen(ModContainer container, class_437 parent);
}

package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for NeoForge's built-in config screen: lists the options of the mod's registered client spec; a click toggles a boolean or steps an enum and saves the file. */
public class ConfigurationScreen extends class_437 {
    private final ModContainer container;

    public ConfigurationScreen(ModContainer container, class_437 parent) {
        super(class_2561.method_43470(container.getModId()));
        this.container = container;
    }

    public List<ModConfigSpec.ConfigValue<?>> options() { return container.getConfig(ModConfig.Type.CLIENT).values(); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void click(ModConfigSpec.ConfigValue option) {
        if (option.get() instanceof Boolean b) option.set(!b);
        else if (option.get() instanceof Enum<?> e) {
            Object[] all = e.getDeclaringClass().getEnumConstants();
            option.set(all[(e.ordinal() + 1) % all.length]);
        }
        option.save();
    }
}
